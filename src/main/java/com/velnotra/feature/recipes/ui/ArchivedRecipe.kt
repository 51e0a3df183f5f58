package com.velnotra.feature.recipes.ui

import com.velnotra.model.Dish
import com.velnotra.model.text.UiText

/**
 * One archived recipe: the dish it carries, the categories it is filed under and an optional
 * detail line.
 */
data class ArchivedRecipe(
    val dish: Dish,
    val categories: UiText,
    val detail: UiText? = null,
    /** The archive id, if there is one. */
    val id: String? = null,
) {
    /** List key: the id, or the dish name when there is no id. */
    val key: String get() = id ?: dish.name
}
