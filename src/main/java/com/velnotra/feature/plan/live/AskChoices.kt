package com.velnotra.feature.plan.live

import com.velnotra.model.MealSlot
import com.velnotra.model.plan.ProposalRequest
import com.velnotra.model.plan.ProposalScope

/**
 * Choices for asking for plan proposals. Slots default to every meal slot.
 * [request] starts at the week's start for a week scope, otherwise at the current day.
 */
data class AskChoices(
    val scope: ProposalScope,
    val slots: Set<MealSlot> = MealSlot.entries.toSet(),
    val keepPlanned: Boolean = true,
    val preferFavourites: Boolean = true,
    val avoidRecent: Boolean = true,
) {
    /**
     * Arguments are positional and must keep the ProposalRequest constructor order; only the start
     * date comes from the context.
     */
    fun request(context: PlannerContext): ProposalRequest = ProposalRequest(
        scope,
        if (scope == ProposalScope.Week) context.weekStart else context.dayDate,
        slots,
        keepPlanned,
        preferFavourites,
        avoidRecent,
    )
}
