package com.velnotra.feature.plan.planner

import com.velnotra.model.text.UiText

/** One day in the list of applied changes. */
data class AppliedDay(val day: UiText, val summary: UiText, val added: UiText)
