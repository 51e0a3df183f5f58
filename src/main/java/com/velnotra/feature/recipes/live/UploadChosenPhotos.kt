/*
 * Uploads each photo in turn and attaches it to recipe id only when the upload succeeds. Failures
 * are counted and then reported together in one notice after the loop.
 */
package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.ui.RecipeNotice
import com.velnotra.model.meal.ScanPhoto
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.uiText

/** Uploads [usable] photos and attaches each to the recipe [id], counting down the gallery uploads and refreshing the gallery per photo. */
internal suspend fun RecipeEditViewModel.uploadChosenPhotos(usable: List<ScanPhoto>, id: String) {
    var failed = 0
    usable.forEach { photo ->
        val upload = when (val uploaded = recipes.uploadPhoto(familyId, photo)) {
            is Outcome.Success -> recipes.addPhoto(familyId, id, uploaded.value)
            is Outcome.Failure -> uploaded
        }
        // This runs on failure too. coerceAtLeast keeps the pending count at zero rather than
        // letting it go negative.
        edit { it.copy(galleryUploading = (it.galleryUploading - 1).coerceAtLeast(0)) }
        when (upload) {
            is Outcome.Success -> galleryFrom(upload.value)
            is Outcome.Failure -> failed++
        }
    }
    // One notice covers every failure. For example, 2 failures pass 2 to the title.
    if (failed > 0) edit {
        it.copy(
            notice = RecipeNotice(
                title = photosNotUploadedTitle(failed),
                body = uiText(R.string.recipes_photos_not_uploaded_body),
            ),
        )
    }
}
