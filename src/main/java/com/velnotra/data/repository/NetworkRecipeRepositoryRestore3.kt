/*
 * Converts a MealDto into RecipeDetails by handing it straight to the shared toRecipe mapper.
 */
package com.velnotra.data.repository

import com.velnotra.data.mapper.toRecipe
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.network.generated.MealDto

internal suspend fun restoreToRecipe(dto: MealDto): RecipeDetails = dto.toRecipe()
