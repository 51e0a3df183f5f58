package com.velnotra.feature.auth.ui

import com.velnotra.model.MealSlot
import com.velnotra.model.family.KitchenCuisine
import com.velnotra.model.family.KitchenDiet
import com.velnotra.model.family.KitchenTastes

/** Sample tastes states for the first-use screens. */
internal object FirstUseSamples {

    /** A family with tastes filled in. */
    val tastes = TastesUiState(
        familyName = "The Kapoors",
        tastes = KitchenTastes(
            diet = KitchenDiet.Vegetarian,
            cuisines = setOf(KitchenCuisine.NorthIndian, KitchenCuisine.SouthIndian),
            meals = setOf(MealSlot.Breakfast, MealSlot.Lunch, MealSlot.Dinner),
            usualServings = 4,
        ),
    )

    /** The same family with no tastes set. */
    val tastesEmpty = TastesUiState(familyName = "The Kapoors")
}
