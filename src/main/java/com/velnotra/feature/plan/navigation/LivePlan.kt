package com.velnotra.feature.plan.navigation

import com.velnotra.feature.plan.live.PlanViewModel
import com.velnotra.feature.plan.live.ProposalViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the live planner's ViewModel providers and navigation callbacks for the Plan graph.
 *
 * `openRecipe` receives a picked recipe; it defaults to a no-op. `openDiscover` hands off to the
 * Discover tab with the given query; it also defaults to a no-op.
 */
class LivePlan(
    val plan: () -> PlanViewModel,
    val proposals: () -> ProposalViewModel,
    val openRecipe: (String, String) -> Unit = { _, _ -> },
    val openDiscover: (String) -> Unit = {},
    /**
     * Pending [PlanDayRequest] for Plan to pick up; null when there is none.
     */
    val requests: MutableStateFlow<PlanDayRequest?> = MutableStateFlow(null),
)
