package com.velnotra.model.follow

import com.velnotra.model.meal.RecipeDetails

/** A received recipe plus the recipe details to render. */
data class ReceivedRecipePage(
    val received: ReceivedRecipe,
    val recipe: RecipeDetails,
)
