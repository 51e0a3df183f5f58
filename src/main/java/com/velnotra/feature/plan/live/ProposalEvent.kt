package com.velnotra.feature.plan.live

import com.velnotra.model.text.UiText

import java.time.LocalDate

/** One-shot effects the live proposal flow emits — navigation and toasts. */
sealed interface ProposalEvent {
    /** Navigate to the grocery list. */
    data object OpenGrocery : ProposalEvent

    /** Navigate to the recipes. */
    data object OpenRecipes : ProposalEvent

    /** The plan changed for [date] (or its week when [week] is set); `toast == null`
     *  stays silent. */
    data class PlanChanged(val date: LocalDate, val week: Boolean, val toast: UiText?) : ProposalEvent
}
