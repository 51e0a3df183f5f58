/*
 * Holds the draft of the one open editor dialog; a null index means a new entry, which saving
 * appends rather than replacing an existing row.
 */
package com.velnotra.feature.recipes.ui

import com.velnotra.model.text.UiText

/** Which editor dialog is currently open (one at a time). */
sealed interface RecipeEditor {
    /**
     * Saving fails with an error if quantity or unit is filled in but the name is blank.
     */
    data class Ingredient(
        val index: Int?,
        val quantity: String,
        val unit: String,
        val name: String,
        val error: UiText? = null,
    ) : RecipeEditor

    data class Step(
        val index: Int?,
        val text: String,
        val error: UiText? = null,
    ) : RecipeEditor

    data class NewCategory(
        val name: String,
        val error: UiText? = null,
        val saving: Boolean = false,
    ) : RecipeEditor
}
