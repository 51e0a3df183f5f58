/*
 * Kotlinx-serializable record pairing a meal id with a created flag.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class StorySaveResultDto(
    val mealId: String,
    val created: Boolean,
)
