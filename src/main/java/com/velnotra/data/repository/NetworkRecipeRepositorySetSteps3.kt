/*
 * Converts a MealDto to RecipeDetails; all field mapping lives in the toRecipe extension.
 */
package com.velnotra.data.repository

import com.velnotra.data.mapper.toRecipe
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.network.generated.MealDto

internal suspend fun setStepsToRecipe(dto: MealDto): RecipeDetails = dto.toRecipe()
