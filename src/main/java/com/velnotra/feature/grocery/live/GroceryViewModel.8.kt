package com.velnotra.feature.grocery.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.grocery.Groceries
import com.velnotra.domain.grocery.GroceryWrite
import com.velnotra.domain.plan.MealPlanner
import com.velnotra.feature.grocery.R
import com.velnotra.feature.grocery.ui.Amount
import com.velnotra.feature.grocery.ui.BuildSheetActions
import com.velnotra.model.plan.DayPlan
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class GroceryViewModel(
    private val groceries: Groceries,
    private val plans: DayPlans,
) : ViewModel() {

    private companion object {
        val EVENING: LocalTime = LocalTime.of(18, 0)
    }

    // ── Build day sheet state ───────────────────────────────────────────────

    /** A screen-held edit to one line's quantity or pantry flag, mid-write. */
    internal data class ItemEdit(
        val lineId: String,
        val amount: Amount,
        /** Whether [amount] was changed. */
        val amountTouched: Boolean,
        val alwaysHave: Boolean,
        val saving: Boolean = false,
        val error: UiText? = null,
    )

    /** Callbacks the build sheet hands back to this model. */
    val buildActions = BuildSheetActions(
        openBuild = ::openBuild,
        setBuildDay = { day, on -> editBuild { it.copy(selected = if (on) it.selected + day else it.selected - day, error = null) } },
        setBuildSkip = { skip -> editBuild { it.copy(skip = skip, error = null) } },
        build = ::build,
        dismissBuild = { model.update { it.copy(build = null) } },
    )

    /**
     * Open the build sheet from today or the shown week, whichever is later, and load its days.
     */
    fun openBuild() {
        val current = model.value
        // Opening on a past week starts the sheet at today, so a day that has already gone is
        // never offered.
        val from = maxOf(current.today, current.week)
        model.update { it.copy(build = Build(from = from)) }
        loadBuildDays(from, selectPlanned = true)
    }

    /** Load the days of [from]'s window into the open build sheet. */
    private fun loadBuildDays(from: LocalDate, selectPlanned: Boolean) {
        viewModelScope.launch {
            // The window ends six days after the start of from's week, so opening mid-week lists
            // only the days left in that week.
            val to = window(from).last()
            plans.days(from, to).collect { outcome ->
                when (outcome) {
                    is Outcome.Success -> editBuild {
                        it.copy(
                            days = outcome.value,
                            selected = if (selectPlanned) it.selected.ifEmpty { run(from, to) } else it.selected,
                        )
                    }
                    is Outcome.Failure -> editBuild { it.copy(error = ErrorCopy.describe(outcome.error).body) }
                }
            }
        }
    }

    // ── Build day sheet ─────────────────────────────────────────────────────

    /**
     * The days a list casts itself across: from [start] to the end of [start]'s week.
     */
    fun window(start: LocalDate): List<LocalDate> =
        run(start, MealPlanner.weekStart(start).plusDays(6)).sorted()

    /**
     * Both ends are inclusive, so a Friday-to-Sunday run holds three days. An end before the start
     * gives an empty set.
     */
    fun run(start: LocalDate, end: LocalDate): Set<LocalDate> =
        generateSequence(start) { it.plusDays(1) }.takeWhile { it <= end }.toSet()

    /** Submit the build for the ticked days. */
    fun build() {
        val build = model.value.build
        // A busy sheet ignores further taps, so only one build request runs at a time.
        if (build == null || build.busy) return
        // Only the earliest and latest ticked days are sent, so an unticked day between them still
        // falls inside the built range.
        val days = build.selected.sorted()
        if (days.isEmpty()) {
            editBuild { it.copy(error = uiText(R.string.grocery_build_tick_days)) }
            return
        }
        editBuild { it.copy(busy = true, error = null) }
        // The week is read before the request, so the result is filed under the week shown at
        // submit time even if the user has moved on.
        val weekShown = model.value.week
        viewModelScope.launch {
            // The endpoint answers with the built list, so it replaces the shown one directly.
            when (val outcome = groceries.build(days.first(), days.last(), build.skip)) {
                is Outcome.Success -> model.update {
                    it.withList(weekShown, outcome.value).copy(edit = null, confirmFinish = false, build = null)
                }
                is Outcome.Failure -> editBuild {
                    it.copy(
                        busy = false,
                        error = if (outcome.error == DataError.Offline) uiText(R.string.grocery_build_offline)
                        else ErrorCopy.describe(outcome.error).body,
                    )
                }
            }
        }
    }

    // ── Finish the shop ──────────────────────────────────────────────────────

    /**
     * Complete the shown list if it is active; a failed write is settled with a retry.
     */
    fun finishShop() {
        // The week is captured before the write so the result lands on the week that was finished.
        val week = model.value.week
        // With no list, or one that is not active, this does nothing.
        val list = model.value.list?.takeIf { it.active } ?: return
        viewModelScope.launch {
            val write = groceries.complete(list)
            when (write) {
                is GroceryWrite.Done -> model.update {
                    it.withList(week, write.list).copy(edit = null, confirmFinish = false)
                }
                is GroceryWrite.Finished -> model.update {
                    it.withList(week, write.fresh).copy(edit = null, confirmFinish = false)
                }
                else -> {
                    val failedTitle = uiText(R.string.grocery_list_wasnt_finished)
                    // Passing finishShop lets the settled failure offer the same action again as
                    // its retry.
                    settle(week, write, failedTitle, ::finishShop)
                }
            }
        }
    }

    /** The build sheet: its first day, the days it lists, the ticked days and its state. */
    internal data class Build(
        val from: LocalDate,
        val days: List<DayPlan> = emptyList(),
        val selected: Set<LocalDate> = emptySet(),
        val skip: Boolean = true,
        val busy: Boolean = false,
        val error: UiText? = null,
    )
}
