/*
 * Plain data holder for planner readiness, turned to and from JSON by the kotlinx.serialization
 * serializer that @Serializable generates.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class PlannerReadinessDto(
    val daysLearned: Int,
    val daysNeeded: Int,
    val mealsLearned: Int,
    val mealsNeeded: Int,
    val ready: Boolean,
    val startedOn: String,
    val thisWeek: List<Boolean>,
    val todayIndex: Int,
    val learned: List<String>
)
