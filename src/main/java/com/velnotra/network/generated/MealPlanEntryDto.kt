/*
 * Serializable wire shape of one meal plan entry: its items, reactions, optional eaten state and
 * the users who planned and updated it.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class MealPlanEntryDto(
    val id: String,
    val version: Int,
    val items: List<MealPlanItemDto>,
    val reactions: ReactionSummaryDto,
    val eatenAt: String?,
    val eatenBy: UserRefDto?,
    val plannedBy: UserRefDto,
    val updatedBy: UserRefDto,
    val createdAt: String,
    val updatedAt: String,
)
