package com.velnotra.feature.plan.live

import com.velnotra.designsystem.component.feedback.RefreshOutcome
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.feature.plan.R
import com.velnotra.feature.plan.day.PlanLoadStatus
import com.velnotra.feature.plan.day.PlanNotice
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.uiText
import kotlinx.coroutines.flow.update

// Fetch the visible week (and, first load only, the calendar) and fold the outcome into state,
// plus the follow-up loads (suggestions, waiting dishes, read-ahead) a successful fetch warrants.
suspend fun PlanViewModel.loadPlanWork(firstLoad: Boolean, quiet: Boolean, refresh: Boolean) {
    if (firstLoad) {
        // The calendar anchors "today"; load it once and align the selection to it.
        family.calendar(familyId).let { outcome ->
            (outcome as? Outcome.Success)?.value?.let { calendar ->
                model.update { state ->
                    state.copy(today = calendar.today,
                        selected = if (state.selected == state.today) calendar.today else state.selected)
                }
            }
        }
    }

    // The selection is read after the calendar step, so a first load fetches the week around the
    // calendar's today.
    when (val outcome = planner.week(model.value.selected)) {
        is Outcome.Success -> {
            val week = outcome.value
            model.update { state ->
                if (week.days.any { it.date == state.selected }) {
                    val sameWeek = state.week?.startDate == week.startDate
                    // Previous is the week being left; it is null when the fetch has the same
                    // start date or no week was shown.
                    val previous = state.week?.takeIf { !sameWeek }
                    // User-initiated refreshes report whether anything changed; other loads keep
                    // whichever outcome the screen already showed.
                    val refreshOutcome = if (refresh) {
                        // Equal weeks mean the refresh changed nothing.
                        if (state.week == week) RefreshOutcome.UpToDate else RefreshOutcome.Refreshed
                    } else {
                        state.refresh.outcome
                    }
                    // Moving to another week keeps the one shown so far among the neighbours.
                    val nearby = if (previous != null) {
                        // Leaving week A for week B stores A among the neighbours and removes any
                        // entry for B, since B is now the shown week.
                        state.nearby + (previous.startDate to previous) - week.startDate
                    } else {
                        state.nearby
                    }
                    state.copy(
                        week = week,
                        nearby = nearby,
                        loading = false,
                        loadStatus = null,
                        refresh = RefreshState(refreshing = false, updatedAt = clock(), outcome = refreshOutcome),
                        pending = if (sameWeek) state.pending else emptyList(),
                    )
                } else {
                    // The fetched week doesn't hold the selected day: keep it as a neighbour only.
                    state.copy(nearby = state.nearby + (week.startDate to week))
                }
            }
            // Follow-up loads run after every successful fetch, even one kept only as a neighbour.
            loadSuggestions(week.startDate)
            loadWaiting()
            readAhead()
            // A reload queued while this one ran is replayed once it succeeds; quiet loads leave
            // the queue for the next non-quiet one.
            if (!quiet && reloadQueued) reload()
        }
        is Outcome.Failure -> {
            // A failed non-quiet load drops the queued reload instead of replaying it.
            if (!quiet) reloadQueued = false
            val copy = ErrorCopy.describeLoad(outcome.error, LoadTarget.Plan)
            model.update {
                when {
                    // A quiet load leaves the state untouched.
                    quiet -> it
                    // A failed refresh keeps the week on screen and reports the failure as a notice.
                    it.week != null && refresh ->
                        it.copy(refresh = it.refresh.copy(refreshing = false,
                                outcome = RefreshOutcome.Failed(copy.body)),
                            notice = PlanNotice(
                                title = uiText(R.string.plan_notice_refresh_failed),
                                body = copy.body,
                            ))
                    // Otherwise surface the full error screen.
                    else -> it.copy(loading = false,
                        loadStatus = PlanLoadStatus.Failed(copy.title, copy.body, copy.retryable),
                        refresh = it.refresh.copy(refreshing = false))
                }
            }
        }
    }
}
