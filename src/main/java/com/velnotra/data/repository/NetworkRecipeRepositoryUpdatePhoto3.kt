/*
 * Wraps toRecipe so a MealDto becomes RecipeDetails, with no fields read or changed here.
 */
package com.velnotra.data.repository

import com.velnotra.data.mapper.toRecipe
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.network.generated.MealDto

internal suspend fun updatePhotoToRecipe(dto: MealDto): RecipeDetails = dto.toRecipe()
