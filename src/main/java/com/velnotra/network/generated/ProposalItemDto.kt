/*
 * Pairs a meal with its role and integer position, each serialized by kotlinx.serialization under
 * its same-named key.
 */
package com.velnotra.network.generated

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProposalItemDto(
    @SerialName("role")
    val role: PlanItemRoleDto,
    @SerialName("position")
    val position: Int,
    @SerialName("meal")
    val meal: PlannedMealDto,
)
