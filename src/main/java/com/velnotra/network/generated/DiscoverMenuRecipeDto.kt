/*
 * Pairs a recipe card with its meal slot, which may be null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class DiscoverMenuRecipeDto(
    val slot: MealTypeDto?,
    val recipe: RecipeCardDto,
)
