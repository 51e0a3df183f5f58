package com.velnotra.feature.plan.navigation

import java.time.LocalDate

/**
 * A one-shot request to Plan, posted into [LivePlan.requests], asking it to open the given day.
 *
 * - [suggestionId] optionally names a suggestion the request refers to.
 * - [suggestions] flags a request that concerns suggestions.
 */
data class PlanDayRequest(
    val date: LocalDate,
    val suggestionId: String? = null,
    val suggestions: Boolean = false,
)
