package com.velnotra.feature.recipes.importing

import com.velnotra.model.text.UiText

/** Ingredient row. */
data class DraftIngredient(
    val quantity: String,
    val name: String,
    val flag: UiText? = null,
    val unit: String = "",
)
