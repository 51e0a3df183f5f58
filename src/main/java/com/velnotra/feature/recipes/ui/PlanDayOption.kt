/*
 * Display data for one day choice, with long and short weekday names, an Int date, a full flag and
 * an optional month.
 */
package com.velnotra.feature.recipes.ui

import com.velnotra.model.text.UiText

data class PlanDayOption(
    val weekday: UiText,
    val shortWeekday: UiText,
    val date: Int,
    val full: Boolean,
    val month: UiText? = null,
)
