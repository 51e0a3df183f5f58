package com.velnotra.model

/** A dish within a planned meal. */
data class MealDish(
    val dish: Dish,
    val itemId: String? = null,
    // The meal this dish belongs to.
    val mealId: String? = null,
    // True if this dish has a linked recipe.
    val hasRecipe: Boolean = false,
)
