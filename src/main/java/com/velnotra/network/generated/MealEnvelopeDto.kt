/*
 * Wraps one required MealDto; kotlinx decoding fails when the meal field is absent.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class MealEnvelopeDto(
    val meal: MealDto
)
