package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * A meal slot the client intends to apply.
 */
@Serializable
data class ApplySlotDto(
    val date: String,
    val mealType: MealTypeDto,
    val expectedVersion: Int?,
)
