package com.velnotra.model.family

import com.velnotra.model.MealSlot

/** One slot of the family's shared meal plan, with its dishes. */
data class SharedSlot(val slot: MealSlot, val dishes: List<SharedDish>)
