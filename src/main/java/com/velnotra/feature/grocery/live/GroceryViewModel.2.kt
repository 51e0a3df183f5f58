package com.velnotra.feature.grocery.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.afterChanges
import com.velnotra.data.repository.FamilyRepository
import com.velnotra.data.repository.HouseholdRepository
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.domain.grocery.Groceries
import com.velnotra.domain.grocery.GroceryReminders
import com.velnotra.domain.plan.MealPlanner
import com.velnotra.feature.grocery.R
import com.velnotra.feature.grocery.ui.AddItemActions
import com.velnotra.feature.grocery.ui.AddItemState
import com.velnotra.feature.grocery.ui.Amount
import com.velnotra.feature.grocery.ui.BuildSheetActions
import com.velnotra.feature.grocery.ui.GroceryActions
import com.velnotra.feature.grocery.ui.ItemSheetActions
import com.velnotra.feature.grocery.ui.RemindSheetActions
import com.velnotra.model.meal.Aisle
import com.velnotra.model.text.uiText
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds the grocery screen's state in one Model and exposes it as rendered state. The sheets,
 * lists and reminders are all edited through it.
 */
class GroceryViewModel(
    private val groceries: Groceries,
    private val planner: MealPlanner,
    private val family: FamilyRepository,
    private val familyId: String,
    private val meId: String,
    private val zone: ZoneId,
    private val clock: () -> Instant,
    private val reminders: GroceryReminders,
    private val changes: Flow<Long>,
    private val household: HouseholdRepository? = null,
) : ViewModel() {
    /** Retry for the notice on screen, if it has one. */
    private var noticeRetry: (() -> Unit)? = null

    private val mapper = GroceryUiMapper(meId)

    /**
     * Starts from today's date in the given zone, read once from the clock at construction.
     */
    private val model = MutableStateFlow(Model(clock().atZone(zone).toLocalDate()))
    /**
     * Buffered, so plan-open taps sent before anything collects are queued, and each one is
     * delivered once.
     */
    private val events = Channel<Unit>(Channel.BUFFERED)
    private val openPlan: Flow<Unit> = events.receiveAsFlow()

    /**
     * Eager sharing with an initial render means state has a value before anyone collects it.
     */
    val state: StateFlow<GroceryScreenState> =
        model.map { render(it) }.stateIn(viewModelScope, SharingStarted.Eagerly, render(model.value))

    /** Jobs per week; a week's job is cancelled when that week is reloaded. */
    private val weekJobs = mutableMapOf<LocalDate, Job>()

    /**
     * Kotlin runs this block in declaration order: after the properties above it and before those
     * declared below it.
     */
    init {
        refresh()
        household?.let { repo ->
            viewModelScope.launch {
                // Only the set of list ids is compared. Edits to an existing list, or a change in
                // order, don't trigger onList.
                observeHousehold(repo, zone)
                    .map { it.groceries.list.map { e -> e.id }.toSet() }
                    .distinctUntilChanged()
                    .collect { onList(repo, zone) }
            }
        }
        viewModelScope.launch {
            // Mirrors the reminder set into the model on every emission.
            reminders.set.collect { set -> model.update { it.copy(reminded = set) } }
        }
        viewModelScope.launch {
            changes.afterChanges().collect { refresh() }
        }
    }

    private val _refresh = MutableStateFlow(RefreshState())
    val refresh: StateFlow<RefreshState> = _refresh.asStateFlow()

    private val actions = GroceryActions(
        onView = { v -> model.update { it.copy(view = v) } },
        onToggle = ::setChecked,
        onOpenItem = ::openItem,
        onAdd = { model.update { it.copy(newItem = AddItemState(aisle = Aisle.Other, aisles = Aisle.entries)) } },
        onBuild = ::openBuild,
        onOpenPlan = { events.trySend(Unit) },
        onMenu = { model.update { m -> m.copy(menuOpen = true) } },
        onRefresh = ::refresh,
        // Drops the loaded week, stops its job and loads it again.
        onReload = {
            model.update { it.copy(weeks = it.weeks - it.week) }
            weekJobs[model.value.week]?.cancel()
            refresh()
        },
        onRetry = {
            val retry = noticeRetry
            dismissNotice()
            retry?.invoke()
        },
        onClearChecked = ::clearChecked,
        onShare = ::share,
        onRemind = ::openRemind,
        onUnremind = ::cancelRemind,
        onDelete = ::deleteLine,
        onRestore = ::restoreLine,
        onPickAmount = { id, m -> setAmount(id, m.value, m.unit) },
    )

    private val remindActions = RemindSheetActions(
        onDismiss = { model.update { it.copy(remind = null) } },
        onAddDay = { back -> editRemind { it.copy(day = back) } },
        // The user's own id can't be toggled off the reminder.
        onToggleWho = { id ->
            if (id != meId)
                editRemind { it.copy(who = if (id in it.who) it.who - id else it.who + id) }
        },
        onSave = ::saveRemind,
        onTurnOff = {
            val remind = model.value.remind
            model.update { it.copy(remind = null) }
            val list = model.value.list
            val line = list?.lines?.firstOrNull { it.id == remind?.lineId }
            if (list != null && line != null) turnOff(list, line)
        },
    )

    /**
     * Conflated, so repeated requests made before collection collapse into one pending signal.
     */
    private val askToNotify = Channel<Unit>(Channel.CONFLATED)
    private val notifyNeeded: Flow<Unit> = askToNotify.receiveAsFlow()
    private val toSettings = Channel<Unit>(Channel.CONFLATED)
    private val openNotificationSettings: Flow<Unit> = toSettings.receiveAsFlow()

    private val itemActions = ItemSheetActions(
        onDismiss = { model.update { it.copy(form = null) } },
        onMinus = { editItem { it.copy(amount = it.amount.minus(), edited = true) } },
        onPlus = { editItem { it.copy(amount = it.amount.plus(), edited = true) } },
        onUnit = { u -> editItem { it.copy(amount = Amount(if (u == "g") 250.0 else 1.0, u), edited = true) } },
        onCheck = { z -> editItem { it.copy(checked = z) } },
        onSave = ::saveItem,
        onToggle = {
            currentItem()?.let { (_, line) ->
                model.update { it.copy(form = null) }
                // Uses the line captured before the form is cleared, so the toggle flips the
                // checked value as it was when tapped.
                setChecked(line.id, !line.checked)
            }
        },
        onDelete = ::deleteItem,
    )

    private val addActions = AddItemActions(
        onDismiss = { model.update { it.copy(newItem = null) } },
        // Suggests up to four staples that contain the query but aren't an exact match.
        onQuery = { q ->
            val staples = model.value.staples
            editAdd { a ->
                a.copy(query = q, suggestions = if (q.isBlank()) emptyList() else staples
                    .filter { s -> s.name.contains(q.trim(), true) && !s.name.equals(q.trim(), true) }
                    .take(4).map { AddItemState.Suggestion(it.name, a.aisle, uiText(R.string.grocery_source_staple)) },
                    error = null)
            }
        },
        onPickSuggestion = { editAdd { a -> a.copy(query = it.name, suggestions = emptyList()) } },
        onMinus = { editAdd { a -> a.copy(amount = a.amount.minus()) } },
        onPlus = { editAdd { a -> a.copy(amount = a.amount.plus()) } },
        onUnit = { u -> editAdd { a -> a.copy(amount = Amount(if (u == "g") 250.0 else 1.0, u)) } },
        onAisle = { a -> editAdd { it.copy(aisle = a) } },
        onAdd = ::addItem,
    )

    private val buildActions = BuildSheetActions(
        onDismiss = { model.update { it.copy(build = null) } },
        onDay = { i, on ->
            editBuild { b ->
                val d = b.from.plusDays(i.toLong())
                // Sorted so that first and last are the earliest and latest selected days.
                val all = b.selected.sorted()
                // Picking spans the range to the tapped day; unpicking the first day drops
                // it, unpicking any other day keeps only the days before it.
                val next = when {
                    // The first pick starts a single-day selection.
                    on && all.isEmpty() -> setOf(d)
                    on -> run(minOf(d, all.first()), maxOf(d, all.last()))
                    // With days 2 to 5 selected, unpicking 2 leaves 3 to 5, while unpicking 4
                    // leaves 2 and 3.
                    d == all.firstOrNull() -> all.drop(1).toSet()
                    else -> all.filter { it < d }.toSet()
                }
                // Any change to the days clears a previous error.
                b.copy(selected = next, error = null)
            }
        },
        // No going back before the current week.
        onPrevious = {
            val m = model.value
            if (m.week > m.thisWeek) showWeek(m.pages.indexOf(m.week) - 1)
        },
        onNext = {
            val m = model.value
            showWeek(m.pages.indexOf(m.week) + 1)
        },
        onRange = { on -> editBuild { it.copy(plural = on) } },
        onSave = ::saveBuild,
    )

}
