package com.velnotra.feature.grocery.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.FamilyRepository
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.grocery.Groceries
import com.velnotra.feature.grocery.R
import com.velnotra.feature.grocery.ui.GroceryNotice
import com.velnotra.feature.grocery.ui.GroceryStatus
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GroceryViewModel(
    private val groceries: Groceries,
    private val family: FamilyRepository,
    private val familyId: String,
    private val clock: () -> Instant,
) : ViewModel() {

    // ── State ──

    private val model = MutableStateFlow(
        Model(today = clock().atZone(ZoneId.systemDefault()).toLocalDate())
    )

    /**
     * The initial value is derived from the current model, so a first collector sees the real
     * screen, not a placeholder.
     */
    val state: StateFlow<GroceryScreenState> =
        model.map { it.screen() }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Lazily,
            initialValue = model.value.screen(),
        )

    /**
     * With no replay, an emit while nothing collects is lost; the one extra slot with DROP_OLDEST
     * means an emit never suspends and bursts collapse to the latest.
     */
    private val _openPlan =
        MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val openPlan: Flow<Unit> = _openPlan

    // ── Load: one, shared, regardless of how it starts ──

    private var loadJob: Job? = null

    private var noticeRetry: (() -> Unit)? = null

    fun refresh() {
        // A read in flight already answers: a pull-to-refresh is joined, not doubled.
        if (loadJob?.isActive == true) return
        // Every week but the shown one is marked stale, keeping each week's last list meanwhile.
        model.update { it.copy(weeks = it.weeks.mapValues { (w, m) -> if (w == it.week) m else m.copy(loaded = false) }) }
        loadJob = viewModelScope.launch { read() }
    }

    /** Moves the screen to [index], and fetches that week and its neighbours if they weren't yet. */
    fun showWeek(index: Int) {
        val m = model.value
        val week = m.pages.getOrNull(index) ?: return
        // Re-selecting the shown page keeps its notice and editing state.
        if (week == m.week) return
        model.update { it.copy(week = week, notice = null, editing = false, build = null, undo = null) }
        // The notice's retry belongs to the week swiped away; it does not follow to the new one.
        noticeRetry = null
        // m is the snapshot from before the update, which has already cleared build.
        if (m.build != null) openBuild()
        prefetch()
    }

    private val weekJobs = mutableMapOf<LocalDate, Job>()

    /** Fetches the shown week and its neighbours — once each; a second pass finds nothing to do. */
    private fun prefetch() {
        val m = model.value
        listOf(m.week, m.week.minusWeeks(1), m.week.plusWeeks(1))
            .filter { (m.weeks[it]?.loaded != true) && weekJobs[it]?.isActive != true }
            .forEach { monday -> weekJobs[monday] = viewModelScope.launch { readWeek(monday) } }
    }

    private suspend fun readWeek(wk: LocalDate, quiet: Boolean = false): UiText? = when (val week = groceries.week(wk)) {
        is Outcome.Success -> {
            model.update { it.withList(wk, week.value) }
            null
        }
        is Outcome.Failure -> {
            val message = ErrorCopy.describeLoad(week.error, LoadTarget.GroceryList)
            model.update {
                val cached = it.weeks[wk]
                when {
                    // A quiet read leaves a loaded week as it was.
                    cached != null && cached.loaded && quiet -> it
                    // A loaded week keeps its list; only the week you are looking at gets a notice.
                    cached != null && cached.loaded -> if (wk == it.week) {
                        it.copy(
                            notice = GroceryNotice(
                                uiText(R.string.grocery_couldnt_refresh),
                                message.body,
                            ),
                        )
                    } else {
                        it
                    }
                    else -> it.copy(
                        weeks = it.weeks + (wk to Week(
                            status = GroceryStatus.Failed(message.title, message.body, message.retryable),
                        )),
                    )
                }
            }
            // Returned even when a quiet read left the model unchanged, so the caller still learns
            // of the failure.
            message.body
        }
    }

    private val _refresh = MutableStateFlow(RefreshState())

    val refresh: StateFlow<RefreshState> = _refresh.asStateFlow()

    /** Pull-to-refresh: waits for any load in flight, then reads again. */
    fun pullToRefresh() {
        if (_refresh.value.refreshing) return
        _refresh.update { it.copy(refreshing = true) }
        // Captured before loadJob is replaced, so the new job can wait for the read already in
        // flight; refresh() then sees the pull's job as the active load and returns without
        // starting another.
        val settledLoad = loadJob
        loadJob = viewModelScope.launch {
            try {
                settledLoad?.join()
                // Passed on as quiet: a failed pull leaves a loaded week and its notice untouched
                // and reports the failure through the refresh state instead.
                val failure = read(pulled = true)
                _refresh.update { it.copy(failure = failure) }
            } finally {
                // In finally so cancellation or an exception still clears the flag; otherwise the
                // guard above would refuse every later pull.
                _refresh.update { it.copy(refreshing = false) }
            }
        }
    }

    /** Reads the calendar, the staples and the shown week; returns the week's failure message, if any. */
    private suspend fun read(pulled: Boolean = false): UiText? {
        // A failed calendar read keeps the known day, so the shown week does not move.
        val today = (family.calendar(familyId) as? Outcome.Success)?.value?.today ?: model.value.today
        model.update { m ->
            // A new day moves the shown week only if it was still the opening week.
            if (today == m.today) {
                m
            } else {
                m.copy(
                    today = today,
                    week = if (m.week == openingWeek(m.today)) openingWeek(today) else m.week,
                )
            }
        }

        // Staples are read whether or not the calendar was.
        (groceries.staples() as? Outcome.Success)?.value?.let { staples ->
            model.update { it.copy(staples = staples) }
        }

        val index = model.value.week
        val failure = readWeek(index, pulled)
        if (failure == null) {
            // Stamped only when the shown week read succeeds; a failed calendar or staples read
            // does not hold it back.
            _refresh.update { it.copy(updatedAt = clock.invoke()) }
        }
        readReminders()
        prefetch()
        return failure
    }
}
