/*
 * One week entry, lit and today flags; name defaults to label.
 */
package com.velnotra.feature.plan.planner

import com.velnotra.model.text.UiText

data class WeekFlame(
    val label: UiText,
    val lit: Boolean,
    val today: Boolean,
    val name: UiText = label,
)
