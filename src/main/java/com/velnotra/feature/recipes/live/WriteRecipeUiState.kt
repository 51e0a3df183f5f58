/*
 * Holds the recipe-writing screen as one immutable value: stage, spoken and typed text, parsed
 * ingredients, steps and times, an open edit sheet and save progress. Its getters recompute
 * whether making may start and the summary on every read.
 */
package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.ui.RecipeNotice
import com.velnotra.model.text.UiText

data class WriteRecipeUiState(
    val step: WriteStep = WriteStep.Start,
    val transcript: String = "",
    val hearing: String = "",
    val listening: Boolean = false,
    /** Which text box the microphone is feeding, if any. */
    val boxListening: WriteStep? = null,
    val boxHearing: String = "",
    val ingredientsText: String = "",
    val stepsText: String = "",
    val slow: Boolean = false,
    val notice: RecipeNotice? = null,
    val ingredients: List<WriteIngredient> = emptyList(),
    val steps: List<String> = emptyList(),
    val prepMinutes: Int? = null,
    val cookMinutes: Int? = null,
    val servings: Int? = null,
    val sheet: WriteSheet? = null,
    val name: String = "",
    val photoPreview: String? = null,
    val saving: Boolean = false,
) {
    /** There is enough text (at least 20 characters) to make the recipe from. */
    val canMake: Boolean
        get() = when (step) {
            // A space joins finished and pending speech, but trim drops it when hearing is empty,
            // so a 19-character transcript alone still gives false.
            WriteStep.Talk -> (transcript + " " + hearing).trim().length >= 20
            // Typed ingredients and steps are joined with no separator before counting.
            WriteStep.Steps ->
                (ingredientsText + stepsText).trim().length >= 20
            else -> false
        }

    val summary: UiText get() = writtenSummary(
        ingredients.size, steps.size, aboutTime(prepMinutes, cookMinutes)
    )
}
