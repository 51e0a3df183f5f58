/*
 * Serializable payload pairing a meal id with an optional expected version number.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SetSlotDto(
    val mealId: String,
    val expectedVersion: Int?,
)
