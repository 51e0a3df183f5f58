package com.velnotra.model.discover

import com.velnotra.model.MealSlot

/** A recipe linked to this menu, optionally tied to the meal slot it belongs under. */
data class MenuRecipe(
    val slot: MealSlot?,
    val recipe: CuratedRecipeCard,
)
