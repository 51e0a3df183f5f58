/*
 * Turns a MealDto response into RecipeDetails using the shared toRecipe extension, with no extra
 * steps.
 */
package com.velnotra.data.repository

import com.velnotra.data.mapper.toRecipe
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.network.generated.MealDto

internal class RemovePhotoRecipeMapper {
    suspend operator fun invoke(dto: MealDto): RecipeDetails = dto.toRecipe()
}
