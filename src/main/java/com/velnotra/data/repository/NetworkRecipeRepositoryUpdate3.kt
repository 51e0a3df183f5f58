/*
 * Returns RecipeDetails built from the given MealDto by the toRecipe extension alone.
 */
package com.velnotra.data.repository

import com.velnotra.data.mapper.toRecipe
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.network.generated.MealDto

internal suspend fun updateToRecipe(dto: MealDto): RecipeDetails = dto.toRecipe()
