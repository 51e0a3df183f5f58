/*
 * Serializable proposal slot state: an integer version and a nullable main meal name.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class ProposalSlotStateDto(
    val version: Int,
    val mainMealName: String?,
)
