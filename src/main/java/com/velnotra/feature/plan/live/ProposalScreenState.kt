/*
 * Bundles the proposal screen's state into one immutable value: an optional ProposalStep plus one
 * nullable UI state per sub-screen. Every field defaults to null, so ProposalScreenState() carries
 * no step and no sub-state, and copy() replaces single fields.
 */
package com.velnotra.feature.plan.live

import com.velnotra.feature.plan.planner.AppliedUiState
import com.velnotra.feature.plan.planner.AskPlanUiState
import com.velnotra.feature.plan.planner.ConflictsUiState
import com.velnotra.feature.plan.planner.DraftingUiState
import com.velnotra.feature.plan.planner.NotEnoughUiState
import com.velnotra.feature.plan.planner.PlannerLearningUiState
import com.velnotra.feature.plan.planner.ReviewDayUiState
import com.velnotra.feature.plan.planner.ReviewWeekUiState
import com.velnotra.feature.plan.planner.SlotSheetUiState
import com.velnotra.feature.plan.planner.SwapSheetUiState

/**
 * The class keeps no rule linking step to which fields are non-null; any pairing comes from the
 * code that builds it.
 */
data class ProposalScreenState(
    val step: ProposalStep? = null,
    val ask: AskPlanUiState? = null,
    val drafting: DraftingUiState? = null,
    val reviewDay: ReviewDayUiState? = null,
    val reviewWeek: ReviewWeekUiState? = null,
    val slotSheet: SlotSheetUiState? = null,
    val swap: SwapSheetUiState? = null,
    val applied: AppliedUiState? = null,
    val conflicts: ConflictsUiState? = null,
    val notEnough: NotEnoughUiState? = null,
    val learning: PlannerLearningUiState? = null,
    val ready: PlannerReadyUi? = null,
)
