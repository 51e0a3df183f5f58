package com.velnotra.domain.recipe

import com.velnotra.model.meal.RecipeDraft
import com.velnotra.model.text.UiText

/**
 * Per-field validation result for the recipe form. It may report more than one field at a time.
 */
sealed interface FormCheck {
    data class Valid(val draft: RecipeDraft) : FormCheck
    /**
     * Keyed by field, so each field has at most one message.
     */
    data class Invalid(val errors: Map<RecipeField, UiText>) : FormCheck
}
