/*
 * Serializable pairing of an optional region, a meal type and a weight.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class DishMealContextDto (
        public val region: DishRegionDto?,
        public val mealType: MealTypeDto,
        public val weight: Int
)
