package com.velnotra.feature.recipes.live

import com.velnotra.domain.recipe.RecipeForm
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.model.meal.RecipeDraft
import com.velnotra.model.meal.ScanPhoto
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.UiText

/** What the form is writing, and how. */
sealed interface RecipeFormMode {
    /** A fresh, empty form. */
    data object New : RecipeFormMode

    /** Editing an existing recipe. `readPhoto` loads a stored photo. */
    data class Edit(val mealId: String, val readPhoto: (suspend (String) -> ScanPhoto?)? = null) : RecipeFormMode

    /**
     * A form arriving already filled in. `cover` is a photo ready to use; `coverPreview` is a
     * preview of the cover.
     */
    class Prefilled(
        val form: RecipeForm,
        val cover: ScanPhoto? = null,
        val coverPreview: String? = null,
        val readPhoto: (suspend (String) -> ScanPhoto?)? = null,
        /** The category names already in use. */
        val categoryNames: Set<String> = emptySet(),
    ) : RecipeFormMode

    /**
     * Drafting: the form is loaded, saved and optionally discarded through the given callbacks.
     */
    class Draft(
        val title: UiText,
        val saveLabel: UiText,
        val load: suspend () -> Outcome<RecipeForm>,
        val save: suspend (RecipeDraft) -> Outcome<RecipeDetails>,
        val discard: (suspend () -> Outcome<Unit>)? = null,
        val sourcePhoto: () -> String? = { null },
    ) : RecipeFormMode
}
