/*
 * Serializable week plan with a start date, three slot counts and a list of day plans.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class WeekPlanDto(
    val startDate: String,
    val plannedSlotCount: Int,
    val slotCount: Int,
    val eatenSlotCount: Int,
    val days: List<DayPlanDto>,
)
