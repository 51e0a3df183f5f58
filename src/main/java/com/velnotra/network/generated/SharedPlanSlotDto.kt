/*
 * Holds one meal type and its list of dishes for kotlinx serialization, encoding mealType with
 * MealTypeDto.Serializer.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SharedPlanSlotDto(
    @Serializable(with = MealTypeDto.Serializer::class)
    val mealType: MealTypeDto,
    val dishes: List<SharedDishDto>
)
