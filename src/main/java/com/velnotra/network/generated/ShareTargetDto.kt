/*
 * Serializable share target holding meal id, name and date, each nullable.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class ShareTargetDto(
    val mealId: String?,
    val mealName: String?,
    val date: String?
)
