package com.velnotra.model.meal

/**
 * As a data class, equality includes mealCount, so the same id with different counts compares
 * unequal.
 */
data class Category(
    val id: String,
    val name: String,
    /** How many meals use the category. */
    val mealCount: Int = 0,
)
