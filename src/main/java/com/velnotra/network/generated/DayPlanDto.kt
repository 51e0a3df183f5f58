/*
 * Serializable wire model of one day's plan, with its slot counts and slots.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class DayPlanDto(
    val date: String,
    val isPast: Boolean,
    val plannedSlotCount: Int,
    val eatenSlotCount: Int,
    val pendingSuggestionCount: Int,
    val slots: List<SlotDto>
)
