/*
 * Turns each dietary style and each cuisine into display text by picking one string resource per
 * value and wrapping it with uiText. The when expressions have no else branch, so they must list
 * every value, and adding a value to either type stops this file compiling until it gets a string
 * here.
 */
package com.velnotra.model.text

import com.velnotra.model.R
import com.velnotra.model.family.KitchenCuisine
import com.velnotra.model.family.KitchenDiet

/** Display text for a dietary style. */
val KitchenDiet.labelText: UiText
    get() = uiText(
        when (this) {
            // Only the resource id differs between branches, and uiText is called without format
            // arguments.
            KitchenDiet.Vegetarian -> R.string.kitchen_diet_vegetarian
            KitchenDiet.Eggetarian -> R.string.kitchen_diet_eggetarian
            KitchenDiet.NonVegetarian -> R.string.kitchen_diet_non_vegetarian
            KitchenDiet.Jain -> R.string.kitchen_diet_jain
            KitchenDiet.Vegan -> R.string.kitchen_diet_vegan
        },
    )

/** Display text for a cuisine. */
val KitchenCuisine.labelText: UiText
    get() = uiText(
        when (this) {
            KitchenCuisine.NorthIndian -> R.string.kitchen_cuisine_north_indian
            KitchenCuisine.SouthIndian -> R.string.kitchen_cuisine_south_indian
            KitchenCuisine.Bengali -> R.string.kitchen_cuisine_bengali
            KitchenCuisine.Gujarati -> R.string.kitchen_cuisine_gujarati
            KitchenCuisine.Maharashtrian -> R.string.kitchen_cuisine_maharashtrian
            KitchenCuisine.Punjabi -> R.string.kitchen_cuisine_punjabi
            KitchenCuisine.Kerala -> R.string.kitchen_cuisine_kerala
            KitchenCuisine.IndoChinese -> R.string.kitchen_cuisine_indo_chinese
            KitchenCuisine.Continental -> R.string.kitchen_cuisine_continental
            KitchenCuisine.Italian -> R.string.kitchen_cuisine_italian
        },
    )
