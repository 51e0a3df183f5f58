package com.velnotra.feature.plan.planner

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.velnotra.model.MealSlot
import kotlinx.coroutines.delay

/**
 * One call drives the whole planner state machine with sample data. The host keeps the current [step]
 * and switches on it; everything else — scope, the slot whose proposal is open, the slot checkboxes —
 * lives here as local state, so toggling a checkbox never changes the step. [background] renders the
 * screen behind the ask sheet; [onApplied] fires when a day-scope plan is accepted.
 */
@Composable
fun PlannerFlow(
    step: PlannerStep,
    onStep: (PlannerStep?) -> Unit,
    startScope: PlanScope,
    background: @Composable (content: @Composable BoxScope.() -> Unit) -> Unit,
    onApplied: (PlanScope) -> Unit,
) {
    // startScope only seeds the first composition; later values are ignored, and the choice
    // survives configuration changes.
    var scope by rememberSaveable { mutableStateOf(startScope) }
    // Slot checklist: every slot starts checked.
    var checkedSlots by rememberSaveable { mutableStateOf(MealSlot.entries.toSet()) }
    // The slot whose proposal is open in the day review's sheet. null = no sheet.
    var proposedSlot by rememberSaveable { mutableStateOf<MealSlot?>(null) }

    // Leaves the planner: the host gets no next step.
    val close = { onStep(null) }

    // ONE set of callbacks drives every planner screen (each consumes what it renders).
    val actions = PlannerActions(
        onClose = close,
        onBack = close,
        onScope = { scope = it },
        onToggleSlot = { s -> checkedSlots = if (s in checkedSlots) checkedSlots - s else checkedSlots + s },
        onDrawUp = { onStep(PlannerStep.Drafting) },
        onRedraw = { onStep(PlannerStep.Drafting) },
        onOpenSlot = { proposedSlot = it },
        onApply = {
            if (scope == PlanScope.Week) onStep(PlannerStep.Applied) else { onApplied(scope); close() }
        },
    )

    when (step) {
        PlannerStep.Ask -> {
            val askState = if (scope == PlanScope.Week) PlannerSamples.askWeek else PlannerSamples.askDay
            background {
                // Overrides the sample's scope and checklist with local state so scope changes and
                // checkbox toggles show on the sheet.
                AskPlanSheet(askState.copy(scope = scope, slots = checkedSlots), actions)
            }
        }

        PlannerStep.Drafting -> {
            // Keyed on Unit, so the delay starts once each time Drafting enters composition.
            // Leaving Drafting earlier, for example back to Ask, cancels it, so no later jump to
            // Review happens.
            LaunchedEffect(Unit) { delay(1800); onStep(PlannerStep.Review) }
            DraftingScreen(
                state = PlannerSamples.drafting,
                actions = actions.copy(onBack = { onStep(PlannerStep.Ask) }),
            )
        }

        PlannerStep.Review ->
            if (scope == PlanScope.Week) {
                ReviewWeekScreen(state = PlannerSamples.reviewWeek, actions = actions)
            } else {
                // Back here only dismisses an open proposal rather than leaving the planner. The
                // sheet is passed only while proposedSlot is non-null.
                ReviewDayScreen(
                    state = PlannerSamples.reviewDay,
                    actions = actions.copy(onBack = { proposedSlot = null }),
                    overlay = proposedSlot?.let {
                        { ProposedSlotSheet(PlannerSamples.slot, actions.copy(onBack = { proposedSlot = null })) }
                    },
                )
            }

        // Reached only when a week-scope plan is accepted; day scope calls onApplied and closes
        // instead.
        PlannerStep.Applied -> AppliedScreen(state = PlannerSamples.applied, actions = actions)
    }
}
