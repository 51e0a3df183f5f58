package com.velnotra.feature.grocery.live

import com.velnotra.domain.plan.MealPlanner

import java.time.DayOfWeek
import java.time.LocalDate
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.afterChanges
import com.velnotra.data.repository.FamilyRepository
import com.velnotra.data.repository.HouseholdRepository
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.domain.grocery.Groceries
import com.velnotra.domain.grocery.GroceryReminders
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
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.feature.grocery.ui.GroceryNotice
import com.velnotra.feature.grocery.ui.GroceryStatus
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.UiText
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import com.velnotra.domain.grocery.GroceryWrite
import com.velnotra.domain.grocery.ReminderTime
import com.velnotra.feature.grocery.ui.GroceryPhase
import com.velnotra.feature.grocery.ui.GroceryUiState
import com.velnotra.feature.grocery.ui.GroceryWeekState
import com.velnotra.feature.grocery.ui.RemindSheetState
import com.velnotra.model.GroceryItem
import com.velnotra.model.meal.GroceryLineInput
import com.velnotra.model.meal.GroceryList
import java.math.BigDecimal
import java.time.temporal.ChronoUnit
import com.velnotra.domain.grocery.follow
import com.velnotra.model.meal.FamilyReminder
import com.velnotra.model.meal.GroceryLine
import java.time.Duration
import java.time.LocalTime
import com.velnotra.model.result.DataError
import com.velnotra.model.plan.DayPlan
import com.velnotra.feature.grocery.ui.GroceryView
import com.velnotra.model.family.FamilyMember
import com.velnotra.model.meal.Staple

/**
 * 오픈 주 — 기본 페이지. 일요일엔 다음 주를 연다.
 */
internal fun openingWeek(today: LocalDate): LocalDate =
    if (today.dayOfWeek == DayOfWeek.SUNDAY) MealPlanner.weekStart(today).plusWeeks(1)
    else MealPlanner.weekStart(today)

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
    internal val model = MutableStateFlow(Model(clock().atZone(zone).toLocalDate()))
    /**
     * Buffered, so plan-open taps sent before anything collects are queued, and each one is
     * delivered once.
     */
    private val events = Channel<Unit>(Channel.BUFFERED)
    val openPlan: Flow<Unit> = events.receiveAsFlow()

    /**
     * Eager sharing with an initial render means state has a value before anyone collects it.
     */
    val state: StateFlow<GroceryScreenState> =
        model.map { render(it) }.stateIn(viewModelScope, SharingStarted.Eagerly, render(model.value))

    /** Jobs per week; a week's job is cancelled when that week is reloaded. */
    private val weekJobs = mutableMapOf<LocalDate, Job>()

    /** The load in flight; declared before init, whose refresh() sets it. */
    private var loadJob: Job? = null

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
                model.map { m -> m.weeks.values.mapNotNull { it.list?.id }.toSet() }
                    .distinctUntilChanged()
                    .collect { onList(repo) }
            }
        }
        viewModelScope.launch {
            // Mirrors the reminder set into the model on every emission.
            reminders.set.collect { set -> model.update { it.copy(reminders = set) } }
        }
        viewModelScope.launch {
            changes.afterChanges().collect { refresh() }
        }
    }

    internal val _refresh = MutableStateFlow(RefreshState())
    val refresh: StateFlow<RefreshState> = _refresh.asStateFlow()

    val actions = GroceryActions(
        onViewChange = { v -> model.update { it.copy(view = v) } },
        onBoughtChange = ::setChecked,
        onOpenItem = ::openItem,
        onAddItem = { model.update { it.copy(add = AddItemState(aisle = Aisle.Other, aisles = Aisle.entries)) } },
        onBuildFromPlan = ::openBuild,
        onOpenReadyMeal = { events.trySend(Unit) },
        onRefresh = ::pullToRefresh,
        onWeek = ::showWeek,
        // Drops the loaded week, stops its job and loads it again.
        onRetry = {
            model.update { it.copy(weeks = it.weeks - it.week) }
            weekJobs[model.value.week]?.cancel()
            refresh()
        },
        onNoticeAction = {
            val retry = noticeRetry
            dismissNotice()
            retry?.invoke()
        },
        onDismissNotice = ::dismissNotice,
        onClearList = ::finishShop,
        onRemindAsk = ::openRemind,
        onDelete = ::deleteItem,
        onAmount = { id, m -> setAmount(id, m.value, m.unit) },
    )

    val remindActions = RemindSheetActions(
        onDismiss = { model.update { it.copy(remind = null) } },
        onTime = { i -> editRemind { it.copy(time = i) } },
        // The user's own id can't be toggled off the reminder.
        onWho = { id ->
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
    val notifyNeeded: Flow<Unit> = askToNotify.receiveAsFlow()
    private val toSettings = Channel<Unit>(Channel.CONFLATED)
    val openNotificationSettings: Flow<Unit> = toSettings.receiveAsFlow()

    val itemActions = ItemSheetActions(
        onDismiss = { model.update { it.copy(item = null) } },
        onLess = { editItem { it.copy(amount = it.amount.minus(), amountTouched = true) } },
        onMore = { editItem { it.copy(amount = it.amount.plus(), amountTouched = true) } },
        onUnit = { u -> editItem { it.copy(amount = Amount(if (u == "g") 250.0 else 1.0, u), amountTouched = true) } },
        onAlwaysHave = { z -> editItem { it.copy(alwaysHave = z) } },
        onSave = ::saveItem,
        onBoughtToggle = {
            currentItem()?.let { (_, line) ->
                model.update { it.copy(item = null) }
                // Uses the line captured before the form is cleared, so the toggle flips the
                // checked value as it was when tapped.
                setChecked(line.id, !line.checked)
            }
        },
        onRemove = ::removeItem,
    )

    val addActions = AddItemActions(
        onDismiss = { model.update { it.copy(add = null) } },
        // Suggests up to four staples that contain the query but aren't an exact match.
        onQueryChange = { q ->
            val staples = model.value.staples
            editAdd { a ->
                a.copy(query = q, suggestions = if (q.isBlank()) emptyList() else staples
                    .filter { s -> s.name.contains(q.trim(), true) && !s.name.equals(q.trim(), true) }
                    .take(4).map { AddItemState.Suggestion(it.name, a.aisle, uiText(R.string.grocery_source_staple)) },
                    error = null)
            }
        },
        onPick = { editAdd { a -> a.copy(query = it.name, suggestions = emptyList()) } },
        onLess = { editAdd { a -> a.copy(amount = a.amount.minus()) } },
        onMore = { editAdd { a -> a.copy(amount = a.amount.plus()) } },
        onUnit = { u -> editAdd { a -> a.copy(amount = Amount(if (u == "g") 250.0 else 1.0, u)) } },
        onAisle = { a -> editAdd { it.copy(aisle = a) } },
        onAdd = ::addItem,
    )

    val buildActions = BuildSheetActions(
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
        onPreviousWeek = {
            val m = model.value
            if (m.week > m.thisWeek) showWeek(m.pages.indexOf(m.week) - 1)
        },
        onNextWeek = {
            val m = model.value
            showWeek(m.pages.indexOf(m.week) + 1)
        },
        onSkipAlwaysHave = { skip -> editBuild { it.copy(skip = skip, error = null) } },
        onAdd = ::build,
    )

    // ── Load: one, shared, regardless of how it starts ──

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
        model.update { it.copy(week = week, notice = null, build = null) }
        // The notice's retry belongs to the week swiped away; it does not follow to the new one.
        noticeRetry = null
        // m is the snapshot from before the update, which has already cleared build.
        if (m.build != null) openBuild()
        prefetch()
    }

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
                            list = cached?.list,
                            error = GroceryStatus.Failed(message.title, message.body, message.retryable),
                        )),
                    )
                }
            }
            // Returned even when a quiet read left the model unchanged, so the caller still learns
            // of the failure.
            message.body
        }
    }

    /** Pull-to-refresh: waits for any load in flight, then reads again. */
    fun pullToRefresh() {
        if (_refresh.value.refreshing) return
        _refresh.update { it.copy(refreshing = true) }
        // Captured before loadJob is replaced, so the new job can wait for the read already in
        // flight; refresh() then sees the pull's job as the active load and returns without
        // starting another.
        val settledLoad = loadJob
        loadJob = viewModelScope.launch { pullToRefresh(settledLoad) }
    }

    /** Reads the calendar, the staples and the shown week; returns the week's failure message, if any. */
    internal suspend fun read(pulled: Boolean = false): UiText? {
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


    internal fun dismissNotice() {
        noticeRetry = null
        model.update { it.copy(notice = null) }
    }

    private fun showNotice(n: GroceryNotice, retry: (() -> Unit)?) {
        noticeRetry = retry
        model.update { it.copy(notice = n) }
    }

    internal fun render(m: Model): GroceryScreenState {
        val weeks = m.pages
        val item = m.item
        // The item sheet opens only while its line still exists in the list.
        val line = if (item != null) m.list?.lines?.firstOrNull { it.id == item.lineId } else null
        // A shown week missing from the pages gives -1, which starts on the first page.
        return GroceryScreenState(
            weeks = weeks.map { w -> page(m, w) },
            current = weeks.indexOf(m.week).coerceAtLeast(0),
            add = m.add,
            item = if (line != null && item != null) mapper.itemSheet(
                line,
                item.amount,
                item.alwaysHave,
                m.today,
                item.saving,
                item.error
            ) else null,
            build = m.build?.let { b ->
                mapper.build(
                    b.days,
                    b.from,
                    b.selected,
                    b.skip,
                    m.staples,
                    b.busy,
                    b.error
                )
            },
            remind = m.remind?.let { rm -> remindSheet(m, rm) },
        )
    }

    private fun remindSheet(m: Model, r: Remind): RemindSheetState? {
        val list = m.list ?: return null
        // No sheet when the line is gone from the list.
        val line = list.lines.firstOrNull { it.id == r.lineId } ?: return null
        val now = clock()

        // Household members by first name; with none known, only me.
        val sorted = m.members.sortedBy { it.displayName }
        val fromMembers = sorted.map { mm ->
            RemindSheetState.Person(
                id = mm.userId,
                name = mm.displayName.substringBefore(' '),
                photoUrl = mm.photoUrl,
                isMe = mm.isMe,
            )
        }

        // The fallback person has an empty name.
        val people = fromMembers.ifEmpty { listOf(RemindSheetState.Person(id = meId, name = "", photoUrl = null, isMe = true)) }
        // time is an index into times.
        val reason = ReminderTime.reason(line, r.times[r.time], zone)
        val fx = reason?.text()
        return RemindSheetState(
            name = line.name,
            why = fx,
            times = r.times.map { reminderWhen(it, now, zone).alone },
            time = r.time,
            people = people,
            who = r.who,
            isSet = r.lineId in m.reminderAt,
            setBy = m.family.firstOrNull { f -> f.itemId == r.lineId }?.createdBy
                ?.takeIf { it.id != meId }?.displayName?.substringBefore(' '),
        )
    }

    // ── week pages ──────────────────────────────────────────────────────────

    private fun page(m: Model, wk: LocalDate): GroceryWeekState {
        val st = m.weeks[wk]
        val list = st?.list
        // The notice shows only on the week being viewed.
        val hereNotice = if (wk == m.week) m.notice else null
        // A stored error wins over the loaded flag.
        val status = st?.error ?: if (st?.loaded == true) GroceryStatus.Ready else GroceryStatus.Loading
        val past = wk < m.thisWeek
        // A week still in use with anything unchecked opens on the list; otherwise on
        // the done page, unless the list was asked for on the shown week.
        val spent = list != null && !list.active
        // Order matters: an empty list wins, then any unchecked line on a list still in use, then
        // a list asked for on the shown week.
        val phase = when {
            list == null || list.lines.isEmpty() -> GroceryPhase.Empty
            !spent && list.lines.any { !it.checked } -> GroceryPhase.List
            wk == m.week && m.showList -> GroceryPhase.List
            else -> GroceryPhase.Done
        }
        // Whole weeks from this week: 0 is this week, 1 the next, negative numbers are past weeks.
        val rel = ChronoUnit.WEEKS.between(m.thisWeek, wk).toInt()
        return GroceryWeekState(
            key = wk.toString(),
            name = mapper.weekName(rel),
            dates = mapper.weekDates(wk),
            title = mapper.weekTitle(rel, wk),
            phase = phase,
            list = if (list != null && phase == GroceryPhase.List) {
                val ui = mapper.list(list, m.today, m.view, hereNotice)
                    .copy(readOnly = spent)
                // A spent week shows no reminder marks.
                if (spent) ui else withReminders(ui, list, m.reminderAt)
            } else null,
            done = if (list != null && phase == GroceryPhase.Done) {
                mapper.done(list, m.today, m.staples.size, hereNotice, thisWeek = rel == 0)
            } else null,
            empty = mapper.empty(m.staples, status, if (list == null) hereNotice else null, rel),
            canAdd = !past && !spent,
        )
    }

    private fun setAmount(id: String, value: Double, unit: String?) {
        val m = model.value
        val wk = m.week
        // Only an active list of the shown week can be edited; otherwise nothing happens.
        val list = m.list?.takeIf { it.active } ?: return
        val line = list.lines.firstOrNull { it.id == id } ?: return
        // Gives the line's text form without trailing zeros, so 2.50 becomes "2.5" and 3.0 becomes
        // "3"; the same text fills both the amount and the usual amount.
        val amount = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()
        // An unchanged amount and unit makes no write; the number is compared after parsing, so a
        // stored "2.0" matches a value of 2.0.
        if (line.quantity?.toDoubleOrNull() == value && line.unit == unit) return
        // The new amount shows at once, before the write returns.
        setLine(wk, id) { it.copy(quantity = amount, unit = unit, usualQuantity = amount, usualUnit = unit) }
        viewModelScope.launch {
            val write = groceries.update(list, line, GroceryLineInput(quantity = value, unit = unit))
            // A failed write puts the old amount back.
            if (write is GroceryWrite.Failed) {
                // Restores the values captured before the change, not whatever the line holds now.
                setLine(wk, id) {
                    it.copy(
                        quantity = line.quantity,
                        unit = line.unit,
                        usualQuantity = line.usualQuantity,
                        usualUnit = line.usualUnit,
                    )
                }
            }
            // The retry repeats the same change with the same value and unit.
            settle(wk, write, uiText(R.string.grocery_wasnt_changed, line.name)) { setAmount(id, value, unit) }
        }
    }

    // Marks each item with the reminder set on it, its next reminder time and why.
    private fun withReminders(ui: GroceryUiState, g: GroceryList, reminderAt: Map<String, Instant>): GroceryUiState {
        val now = clock()
        val byId = g.lines.associateBy { it.id }

        fun enrich(item: GroceryItem): GroceryItem {
            // Items with no id, or not in this list, pass through unchanged.
            val line = item.id?.let { byId[it] } ?: return item
            val at = ReminderTime.of(line, now, zone)
            val anchor = reminderAt[line.id]
            return item.copy(
                remindWhen = anchor?.let { reminderWhen(it, now, zone) },
                reminder = if (line.checked) null else reminderWhen(at, now, zone),
                remindWhy = remindWhyText(line, at, zone),
            )
        }
        return ui.copy(aisles = ui.aisles.map { g -> g.copy(items = g.items.map { enrich(it) }) })
    }

    // Turns a line's reminder off if one is set, else on at its usual time.
    internal fun toggleReminder(id: String) {
        val list = model.value.list?.takeIf { it.active } ?: return
        val line = list.lines.firstOrNull { it.id == id } ?: return
        // Whether a reminder is set depends only on the line being in reminderAt.
        if (id in model.value.reminderAt) turnOff(list, line)
        else writeReminder(list, line, ReminderTime.of(line, clock(), zone), emptyList())
    }



    /** Reads the household's members, who can be picked on the reminder sheet. */
    private suspend fun onList(repo: HouseholdRepository) {
        (repo.members(familyId) as? Outcome.Success)?.value?.let { v -> model.update { it.copy(members = v) } }
    }

    private suspend fun readReminders() {
        val result = groceries.reminders()
        if (result is Outcome.Success) {
            // A failure or a null value leaves the model and schedule untouched.
            result.value?.let { v -> model.update { it.copy(family = v) }; follow(v) }
        }
    }

    /** Hands the family's reminders to the scheduler, each with the reason shown for its line. */
    private fun follow(family: List<FamilyReminder>) {
        val lines = model.value.weeks.values.mapNotNull { it.list }.flatMap { it.lines }.associateBy { it.id }
        // Lines come from every loaded week. A reminder whose line is not loaded gets a null
        // reason.
        reminders.follow(family, meId, clock()) { b -> lines[b.itemId]?.let { line -> ReminderTime.reason(line, b.at, zone) } }
    }

    /** Sets a reminder on the server; on failure the previous reminders come back and a retry is offered. */
    private fun writeReminder(list: GroceryList, line: GroceryLine, at: Instant, others: List<String>) {
        // A snapshot from before the request; a failure puts the family back to this list.
        val kept = model.value.family
        viewModelScope.launch {
            when (val outcome = groceries.setReminder(list, line, at, listOf(meId) + others)) {
                is Outcome.Success -> {
                    // Each line has at most one reminder, so the server's copy replaces any older
                    // one for this line.
                    val updated = model.value.family.filterNot { f -> f.itemId == line.id } + outcome.value
                    model.update { it.copy(family = updated) }
                    // The channel is conflated, so several saves before the screen collects it
                    // give one prompt.
                    follow(updated); askToNotify.trySend(Unit)
                }
                is Outcome.Failure -> {
                    model.update { it.copy(family = kept) }; val msg = ErrorCopy.describe(outcome.error)
                    val action = if (msg.retryable) uiText(R.string.grocery_try_again) else null
                    showNotice(GroceryNotice(uiText(R.string.grocery_reminder_not_set, line.name), msg.body, action)) {
                        // The retry runs with the same time and people and takes a fresh snapshot.
                        writeReminder(list, line, at, others)
                    }
                }
            }
        }
    }

    /** Drops the reminder at once; if the server refuses, it comes back and a retry is offered. */
    private fun turnOff(list: GroceryList, line: GroceryLine) {
        val kept = model.value.family
        val remaining = kept.filterNot { f -> f.itemId == line.id }
        model.update { it.copy(family = remaining) }
        // The local alarm is cancelled before the server answers. On failure, follow(kept)
        // schedules it again.
        reminders.cancel(line.id)
        viewModelScope.launch {
            val outcome = groceries.cancelReminder(list, line)
            if (outcome is Outcome.Failure) {
                model.update { it.copy(family = kept) }; follow(kept); val msg = ErrorCopy.describe(outcome.error)
                val action = if (msg.retryable) uiText(R.string.grocery_try_again) else null
                showNotice(GroceryNotice(uiText(R.string.grocery_reminder_not_off, line.name), msg.body, action)) {
                    turnOff(list, line)
                }
            }
        }
    }

    /** Opens the reminder picker for one line of the active list. */
    internal fun openRemind(id: String) {
        val list = model.value.list ?: return
        if (!list.active) return
        val line = list.lines.find { it.id == id } ?: return
        // The evening slot is dropped unless it falls more than an hour from now. The hour-ahead
        // slot is rounded down on epoch minutes, e.g. 14:37 becomes 14:35.
        val now = clock(); val day = LocalDate.ofInstant(now, zone)
        val chosen = model.value.family.find { it.itemId == id }
        // A time saved earlier for this line wins over the suggestion. Either way it is always
        // offered, even if it is already past.
        val at = model.value.reminderAt[id] ?: ReminderTime.of(line, now, zone)
        // Saved or suggested time, in about an hour (rounded down to five minutes), this evening, tomorrow morning.
        val times = listOf(
            at,
            now.plus(Duration.ofHours(1)).truncatedTo(ChronoUnit.MINUTES).minusSeconds(now.plus(Duration.ofHours(1)).truncatedTo(ChronoUnit.MINUTES).epochSecond / 60 % 5 * 60),
            day.atTime(EVENING).atZone(zone).toInstant().takeIf { it.isAfter(now.plus(Duration.ofHours(1))) },
            day.plusDays(1).atTime(ReminderTime.MORNING).atZone(zone).toInstant(),
        ).filterNotNull().distinct().sorted()
        // The current user is always a recipient, and saveRemind strips them again before sending
        // others.
        val who = (chosen?.recipients?.mapNotNull { it.id }?.toSet() ?: emptySet()) + meId
        // The index is never -1, because at is the first candidate and distinct keeps one copy of
        // it.
        model.update { it.copy(remind = Remind(id, times, times.indexOf(at), who)) }
    }

    private fun editRemind(f: (Remind) -> Remind) = model.update { it.copy(remind = it.remind?.let(f)) }

    internal fun saveRemind() {
        val remind = model.value.remind ?: return; val list = model.value.list ?: return
        if (!list.active) return
        val line = list.lines.firstOrNull { it.id == remind.lineId } ?: return
        // The picker closes before the write, whatever the outcome.
        model.update { it.copy(remind = null) }
        writeReminder(list, line, remind.times[remind.time], (remind.who - meId).toList())
    }

    companion object {
        private val EVENING: LocalTime = LocalTime.of(18, 0)
    }

    // Reminders are off at the phone level: offer a shortcut to the system notification settings.
    fun notificationsOff() {
        showNotice(
            GroceryNotice(
                uiText(R.string.grocery_reminder_phone_off_title),
                uiText(R.string.grocery_reminder_phone_off_body),
                uiText(R.string.grocery_reminder_phone_off_turn_on),
                true,
            ),
        ) { toSettings.trySend(Unit) }
    }

    // Removes the line (and its family reminders) right away; the list is put back if the write fails.
    internal fun deleteItem(id: String) {
        // Edits are allowed only on an active list. Otherwise the call does nothing.
        if (model.value.list?.active != true) return
        // Capture the week before launching so a late result is applied to the week that was
        // edited, even if another week is shown by then.
        val wk = model.value.week
        val list = model.value.list ?: return
        val line = list.lines.firstOrNull { it.id == id } ?: return
        reminders.cancel(id)
        model.update { m ->
            m.withList(wk, list.copy(lines = list.lines.filterNot { it.id == id }))
                .copy(family = m.family.filterNot { it.itemId == id })
        }
        viewModelScope.launch {
            // A stale result on delete only adopts the fresh list. Unlike other writes, it shows
            // no "changed" notice.
            when (val write = groceries.remove(list, line)) {
                is GroceryWrite.Stale -> model.update { it.withList(wk, write.fresh) }
                is GroceryWrite.Failed -> {
                    // Put back the whole list as it was before the removal. Family entries dropped
                    // above are not put back here.
                    model.update { it.withList(wk, list) }
                    settle(wk, write, uiText(R.string.grocery_wasnt_taken_off, line.name)) { deleteItem(id) }
                }
                else -> settle(wk, write, uiText(R.string.grocery_wasnt_taken_off, line.name)) { deleteItem(id) }
            }
        }
    }

    // Applies a write result to the state; true only when the write went through as asked.
    private fun settle(wk: LocalDate, w: GroceryWrite, failedTitle: UiText, retry: () -> Unit): Boolean = when (w) {
        is GroceryWrite.Done -> {
            model.update { it.withList(wk, w.list) }
            true
        }
        is GroceryWrite.Finished -> {
            // A finished shop also leaves shopping mode and closes any open item sheet.
            model.update { it.withList(wk, w.fresh).copy(item = null) }
            showNotice(
                GroceryNotice(
                    uiText(R.string.grocery_shop_finished_title),
                    uiText(R.string.grocery_shop_finished_body),
                ),
                null,
            )
            false
        }
        is GroceryWrite.Stale -> {
            model.update { it.withList(wk, w.fresh).copy(item = null) }
            showNotice(
                GroceryNotice(
                    uiText(R.string.grocery_changed_title),
                    uiText(R.string.grocery_changed_body),
                ),
                null,
            )
            false
        }
        is GroceryWrite.Failed -> {
            val message = ErrorCopy.describe(w.error)
            showNotice(
                GroceryNotice(
                    failedTitle,
                    message.body,
                    uiText(R.string.grocery_try_again).takeIf { message.retryable },
                ),
                retry,
            )
            false
        }
    }

    // Replaces one line of the given week's list, if that week has a list loaded.
    private fun setLine(wk: LocalDate, id: String, f: (GroceryLine) -> GroceryLine) {
        model.update { m ->
            val list = m.weeks[wk]?.list ?: return@update m
            m.withList(wk, list.copy(lines = list.lines.map { if (it.id == id) f(it) else it }))
        }
    }

    // Ticks or unticks a line right away; the old tick is restored if the write fails.
    internal fun setChecked(id: String, on: Boolean) {
        val value = model.value
        val wk = value.week
        // Inactive or missing lists ignore ticks.
        val list = value.list?.takeIf { it.active } ?: return
        val line = list.lines.firstOrNull { it.id == id } ?: return
        setLine(wk, id) { it.copy(checked = on) }
        // Ticking cancels the line's reminders and family entries at once. Unticking leaves them
        // as they are.
        if (on) {
            reminders.cancel(id)
            model.update { m -> m.copy(family = m.family.filterNot { it.itemId == id }) }
        }
        viewModelScope.launch {
            val write = groceries.check(list, line, on)
            // Only a failed write rolls the tick back. A stale or finished result replaces the
            // list inside settle instead.
            if (write is GroceryWrite.Failed) {
                setLine(wk, id) { it.copy(checked = line.checked) }
            }
            settle(
                wk,
                write,
                uiText(if (on) R.string.grocery_wasnt_ticked else R.string.grocery_wasnt_unticked, line.name),
            ) { setChecked(id, on) }
        }
    }

    internal fun openItem(id: String) {
        // Opens the sheet only for a line on an active list, starting from its current amount and
        // staple flag.
        val line = model.value.list?.takeIf { it.active }?.lines?.firstOrNull { it.id == id } ?: return
        model.update { it.copy(item = ItemEdit(id, mapper.amountOf(line), false, line.isStaple)) }
    }

    private fun editItem(f: (ItemEdit) -> ItemEdit) {
        model.update { it.copy(item = it.item?.let(f)) }
    }

    // The list and the line that the open item sheet is editing, or null when either is gone.
    private fun currentItem(): Pair<GroceryList, GroceryLine>? {
        val value = model.value
        val list = value.list ?: return null
        val line = list.lines.firstOrNull { it.id == value.item?.lineId } ?: return null
        return list to line
    }


    /** Save the edited amount, unit and always-have flag of the open item. */
    internal fun saveItem() {
        val (list, line) = currentItem() ?: return
        val current = model.value.item ?: return
        // A save already in flight ignores repeat taps, so only one update runs per edit.
        if (current.saving) return
        // Only changed fields go into the slice. An untouched amount sends neither amount nor
        // unit, "pcs" is sent as no unit, and the flag is sent only when it differs from the line.
        val slice = GroceryLineInput(
            quantity = current.amount.value.takeIf { current.amountTouched },
            unit = current.amount.unit.takeIf { current.amountTouched && it != "pcs" },
            isStaple = current.alwaysHave.takeIf { it != line.isStaple },
        )
        // Nothing changed, so the editor closes without a write.
        if (slice == GroceryLineInput()) {
            model.update { it.copy(item = null) }
            return
        }
        editItem { it.copy(saving = true, error = null) }
        // The week is captured before launching so the result lands on the week that was on
        // screen, even if the user moves on.
        val viewed = model.value.week
        viewModelScope.launch {
            val write = groceries.update(list, line, slice)
            val failedTitle = uiText(R.string.grocery_wasnt_saved, line.name)
            if (!settle(viewed, write, failedTitle) { saveItem() }) {
                // A failed write keeps the editor open with saving cleared and the error shown
                // inline.
                if (write is GroceryWrite.Failed) {
                    editItem { it.copy(saving = false, error = ErrorCopy.describe(write.error).body) }
                    dismissNotice()
                }
                return@launch
            }
            model.update { it.copy(item = null) }
            // A changed always-have flag reloads the staples.
            if (slice.isStaple != null) (groceries.staples() as? Outcome.Success)?.value?.let { next ->
                model.update { it.copy(staples = next) }
            }
        }
    }

    /** Take the item under edit off the list. */
    internal fun removeItem() {
        val (list, line) = currentItem() ?: return
        // The editor closes before the write finishes.
        model.update { it.copy(item = null) }
        // Off the list means no reminder for it either.
        reminders.cancel(line.id)
        val viewed = model.value.week
        viewModelScope.launch {
            val write = groceries.remove(list, line)
            // A stale write carries the fresh list: show it.
            if (write is GroceryWrite.Stale) model.update { it.withList(viewed, write.fresh) }
            else settle(viewed, write, uiText(R.string.grocery_wasnt_taken_off, line.name)) { removeItem() }
        }
    }

    /** Update the open add sheet, if it is open. */
    private fun editAdd(f: (AddItemState) -> AddItemState) =
        model.update { m -> m.copy(add = m.add?.let(f)) }

    /**
     * Put the typed item on the active list, building a list first when none is
     * active.
     */
    internal fun addItem() {
        val state = model.value.add ?: return
        val name = state.query.trim()
        if (state.saving) return
        if (name.isEmpty()) { editAdd { it.copy(error = uiText(R.string.grocery_add_empty)) }; return }
        // Names longer than 120 characters are rejected before any write.
        if (name.length > 120) { editAdd { it.copy(error = uiText(R.string.grocery_add_too_long)) }; return }
        val item = GroceryLineInput(
            name = name.replaceFirstChar { it.uppercase() },
            quantity = state.amount.value,
            unit = state.amount.unit.takeIf { it != "pcs" },
            aisle = state.aisle,
        )
        editAdd { it.copy(saving = true, error = null) }
        val viewed = model.value.week
        viewModelScope.launch {
            // The built list never starts before the viewed week.
            val today = maxOf(model.value.today, viewed)
            // Only an active list takes new items; otherwise a fresh one is built first.
            var list = model.value.list.takeIf { it?.active == true }
            if (list == null) {
                when (val built = groceries.build(today, today, true)) {
                    is Outcome.Success -> { list = built.value; model.update { it.withList(viewed, built.value) } }
                    is Outcome.Failure -> { editAdd { it.copy(saving = false, error = ErrorCopy.describe(built.error).body) }; return@launch }
                }
            }
            when (val write = groceries.add(list, item)) {
                is GroceryWrite.Failed -> editAdd { it.copy(
                    saving = false,
                    error = if (write.error == DataError.Offline) uiText(R.string.grocery_add_offline)
                        else ErrorCopy.describe(write.error).body,
                ) }
                else -> {
                    // No retry is offered here, and the sheet closes whatever settle returns.
                    settle(viewed, write, uiText(R.string.grocery_wasnt_added)) {}
                    model.update { it.copy(add = null) }
                }
            }
        }
    }

    /** Update the open build sheet, if it is open. */
    internal fun editBuild(f: (Build) -> Build) =
        model.update { m -> m.copy(build = m.build?.let(f)) }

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

    /** The collector feeding the open build sheet its days; replaced on each load. */
    private var buildJob: Job? = null

    /** Load the days of [from]'s window into the open build sheet. */
    private fun loadBuildDays(from: LocalDate, selectPlanned: Boolean) {
        buildJob?.cancel()
        buildJob = viewModelScope.launch {
            // The window ends six days after the start of from's week, so opening mid-week lists
            // only the days left in that week.
            val to = window(from).last()
            planner.days(from, to).collect { outcome ->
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
                    it.withList(weekShown, outcome.value).copy(build = null)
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
                    it.withList(week, write.list)
                }
                is GroceryWrite.Finished -> model.update {
                    it.withList(week, write.fresh)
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

    /** A week's list and whether it has loaded or failed. */
    internal data class Week(
        val list: GroceryList? = null,
        val loaded: Boolean = false,
        val error: GroceryStatus.Failed? = null,
    )

    internal data class Remind(val lineId: String, val times: List<Instant>, val time: Int, val who: Set<String>)

    /**
     * The week on screen is `week`, which can differ from `thisWeek`. A null `list` can mean either
     * "not loaded yet" or "loaded with no list", so use `weeks[week]?.loaded` to tell them apart.
     */
    internal data class Model(
        val today: LocalDate,
        val week: LocalDate = openingWeek(today),
        val weeks: Map<LocalDate, Week> = emptyMap(),
        val staples: List<Staple> = emptyList(),
        val notice: GroceryNotice? = null,
        val view: GroceryView = GroceryView.List,
        val reminders: Map<String, Instant> = emptyMap(),
        val showList: Boolean = false,
        val add: AddItemState? = null,
        val item: ItemEdit? = null,
        val build: Build? = null,
        val remind: Remind? = null,
        val members: List<FamilyMember> = emptyList(),
        val family: List<FamilyReminder> = emptyList(),
    ) {
        /** Twelve weeks back through four weeks ahead of this week. */
        val pages: List<LocalDate> get() = (-12..4).map { thisWeek.plusWeeks(it.toLong()) }

        /** Stores [list] as the loaded list for the week starting [at]. */
        fun withList(at: LocalDate, list: GroceryList?): Model =
            copy(weeks = weeks + (at to Week(list = list, loaded = true)))

        // This is recomputed from `today` on every read. `pages` is anchored here, not on the week on
        // screen, so paging never shifts the range. The range -12..4 is inclusive, giving 17 pages
        // with this week at index 12.
        val thisWeek: LocalDate get() = MealPlanner.weekStart(today)

        /** The list of the week on screen. */
        val list: GroceryList? get() = weeks[week]?.list

        /** Own reminders merged with the family's; a family reminder wins on the same item. */
        val reminderAt: Map<String, Instant> get() = reminders + family.associate { it.itemId to it.at }
    }
}
