/*
 * Serializable record of one shared-plan day, holding its date string, a today flag and its slots.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SharedPlanDayDto(
    val date: String,
    val isToday: Boolean,
    val slots: List<SharedPlanSlotDto>,
)
