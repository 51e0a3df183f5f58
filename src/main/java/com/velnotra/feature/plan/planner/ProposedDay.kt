package com.velnotra.feature.plan.planner

import com.velnotra.model.text.UiText
import java.time.LocalDate

/** One day’s slot cards for the review week column. */
data class ProposedDay(
    val date: LocalDate,
    val label: UiText,
    val meta: UiText,
    val slots: List<DraftWeekSlot>,
)
