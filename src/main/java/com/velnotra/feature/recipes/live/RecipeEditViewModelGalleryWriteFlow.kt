/*
 * Performs one gallery write for a recipe id and feeds the result into the view model's state
 * through galleryFrom or edit. The close flag decides whether a successful write also dismisses
 * the caption editor.
 */
package com.velnotra.feature.recipes.live

import com.velnotra.domain.error.ErrorCopy
import com.velnotra.feature.recipes.ui.RecipeNotice
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.uiText

/**
 * Runs a gallery write for the recipe and applies the returned gallery, or shows a notice when the
 * write fails.
 */
internal class RecipeEditViewModelGalleryWriteFlow(
    private val call: suspend (String) -> Outcome<RecipeDetails>,
    private val id: String,
    private val model: RecipeEditViewModel,
    private val close: Boolean,
    private val what: PhotoWrite,
) {

    suspend fun run() {
        when (val outcome = call(id)) {
            is Outcome.Success -> {
                model.galleryFrom(outcome.value)
                // Captioning is reset to null only when close is true; otherwise the caption
                // editor stays open after a successful write.
                if (close) model.edit { state -> state.copy(captioning = null) }
            }

            is Outcome.Failure -> {
                // On failure an open caption editor stays open with saving turned off. The notice
                // title comes from what.failed and its body from ErrorCopy's description of the
                // error.
                val failure = ErrorCopy.describe(outcome.error)
                model.edit { state ->
                    state.copy(
                        captioning = state.captioning?.copy(saving = false),
                        notice = RecipeNotice(
                            title = uiText(what.failed),
                            body = failure.body,
                        ),
                    )
                }
            }
        }
    }
}
