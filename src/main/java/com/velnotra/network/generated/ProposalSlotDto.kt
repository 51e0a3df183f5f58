/*
 * Serializable record of one proposal meal slot: its action, origin, status, items, reasons and
 * optional base and current states.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding with default Json settings requires every key, including
 * the nullable ones.
 */
@Serializable
data class ProposalSlotDto(
    val mealType: MealTypeDto,
    val action: ProposalSlotActionDto,
    val skipReason: ProposalSlotSkipReasonDto?,
    val origin: ProposalSlotOriginDto,
    val originalMainMealName: String?,
    val status: ProposalSlotStatusDto,
    val failureCode: String?,
    val items: List<ProposalItemDto>,
    val reasons: List<ProposalReasonDto>,
    val base: ProposalSlotStateDto?,
    val current: ProposalSlotStateDto?,
    val isStale: Boolean,
)
