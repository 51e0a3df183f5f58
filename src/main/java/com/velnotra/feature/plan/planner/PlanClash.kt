package com.velnotra.feature.plan.planner

import com.velnotra.model.text.UiText

// A planned meal this suggestion would displace.
data class PlanClash(
    val title: UiText,
    val changedAgo: String?,
    val planned: UiText,
    val plannedBy: UiText,
    val drawn: String,
    val key: String = "",
)
