package com.velnotra.feature.recipes.importing

/** Ingredients organized under an optional section heading. */
data class DraftIngredientGroup(
    val title: String?,
    val items: List<DraftIngredient>,
)
