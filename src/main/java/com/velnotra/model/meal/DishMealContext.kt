package com.velnotra.model.meal

import com.velnotra.model.MealSlot

/** How characteristic a dish is of a region and a slot; a higher [weight] means more so. */
data class DishMealContext(
    val region: DishRegion?,
    val slot: MealSlot,
    val weight: Int,
)
