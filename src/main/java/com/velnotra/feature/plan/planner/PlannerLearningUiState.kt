/*
 * Immutable planner-learning snapshot: percent, flame scale, day and meal counts, text labels, a
 * WeekFlame list and learned strings.
 */
package com.velnotra.feature.plan.planner

import com.velnotra.model.text.UiText

data class PlannerLearningUiState(
    val percent: Int,
    val flameScale: Float,
    val headline: UiText,
    val started: UiText,
    val days: Int,
    val meals: Int,
    val toGo: UiText,
    val week: List<WeekFlame>,
    val learned: List<String>,
)
