/*
 * After a 400 ms pause, copies the form into a CookDraft held by CookSessions.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.cooksnap.CookDraft
import com.velnotra.feature.recipes.cooksnap.CookLine
import com.velnotra.feature.recipes.cooksnap.CookSessions
import com.velnotra.feature.recipes.ui.RecipeEditUiState
import kotlinx.coroutines.delay

/* New cook: hold what arrange assembled as a draft — never create the recipe yet. */
internal class SaveCookDraft : suspend (RecipeEditUiState) -> Unit {
    override suspend fun invoke(state: RecipeEditUiState) {
        // A newer form cancels this wait under collectLatest, so forms arriving 100 ms apart save
        // only the last one.
        delay(400)
        // Keep the photo only if a photo step holds it; null photoSteps count as empty, giving no
        // photo.
        val photo = state.photo?.takeIf { p -> state.photoSteps.orEmpty().any { it.photo == p } }
        CookSessions.saveDraft(
            CookDraft(
                state.name,
                state.description,
                state.selectedCategories.toList(),
                state.prep,
                state.cook,
                state.serves,
                state.ingredients.map { CookLine(it.quantity, it.unit, it.name) },
                state.notes,
                photo,
            )
        )
    }
}
