/*
 * Holds the whole Plan tab as one immutable Model in a MutableStateFlow and renders it into
 * PlanScreenState through render(). Screen actions go to the action bundles near the end. Each one
 * either changes the model at once through model.update, or launches a coroutine on viewModelScope
 * that calls the planner, library, dish catalog or family suggestions and then folds the Outcome,
 * SlotWrite or SuggestionDecision back into the model. Some add-sheet data is kept outside the
 * model in plain fields (addDate, results, seen, pickedCommon, catalog, submitting, replacing).
 * openAdd resets that data before each new sheet, and refreshOptions reads it to rebuild the
 * sheet's rows. Slot changes from any write reach every loaded copy of a week through putSlot, so
 * the shown week and the cached neighbour weeks stay consistent.
 */
package com.velnotra.feature.plan.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.DishCatalogRepository
import com.velnotra.data.repository.FamilyRepository
import com.velnotra.data.repository.MealLibraryRepository
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.plan.FamilySuggestions
import com.velnotra.domain.plan.MealPlanner
import com.velnotra.domain.plan.SlotWrite
import com.velnotra.domain.plan.SuggestionDecision
import com.velnotra.domain.plan.reactionAfterTap
import com.velnotra.domain.plan.withMyReaction
import com.velnotra.feature.plan.AddDishFilters
import com.velnotra.feature.plan.FilterOption
import com.velnotra.feature.plan.R
import com.velnotra.feature.plan.add.AddDishActions
import com.velnotra.feature.plan.add.AddDishStep
import com.velnotra.feature.plan.add.AddDishUiState
import com.velnotra.feature.plan.add.Whitespace
import com.velnotra.feature.plan.add.addedDishLine
import com.velnotra.feature.plan.day.DayPlanActions
import com.velnotra.feature.plan.day.DayPlanUiState
import com.velnotra.feature.plan.day.PlanLoadStatus
import com.velnotra.feature.plan.day.PlanNotice
import com.velnotra.feature.plan.day.PlanSuggestionsActions
import com.velnotra.feature.plan.day.PlanSuggestionsUiState
import com.velnotra.feature.plan.day.ReactionsSheetUiState
import com.velnotra.feature.plan.day.WeekPlanActions
import com.velnotra.feature.plan.day.WeekPlanUiState
import com.velnotra.feature.plan.suggest.AcceptSuggestionActions
import com.velnotra.feature.plan.suggest.AcceptSuggestionUiState
import com.velnotra.feature.plan.suggest.SuggestPickActions
import com.velnotra.feature.plan.suggest.SuggestPickUiState
import com.velnotra.feature.plan.suggest.SuggestionCommentUi
import com.velnotra.feature.plan.suggest.SuggestionDetailActions
import com.velnotra.feature.plan.suggest.SuggestionDetailUiState
import com.velnotra.model.Dish
import com.velnotra.model.Features
import com.velnotra.model.MealSlot
import com.velnotra.model.StripReaction
import com.velnotra.model.StripReactor
import com.velnotra.model.SuggestionStripInfo
import com.velnotra.model.family.FamilyMember
import com.velnotra.model.meal.CatalogDish
import com.velnotra.model.meal.DishQuery
import com.velnotra.model.meal.MealSummary
import com.velnotra.model.nextMealSlotStart
import com.velnotra.model.plan.AcceptAs
import com.velnotra.model.plan.DayPlan
import com.velnotra.model.plan.LikeState
import com.velnotra.model.plan.MealReactions
import com.velnotra.model.plan.PersonRef
import com.velnotra.model.plan.PlanItem
import com.velnotra.model.plan.PlanSuggestion
import com.velnotra.model.plan.SlotPlan
import com.velnotra.model.plan.SuggestionComment
import com.velnotra.model.plan.WeekPlan
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.dateText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Upper bound on suggestion notes and comment drafts; both are cut with take, so a 600-character
 * paste keeps only its first 500 characters without any error.
 */
private const val COMMENT_MAX_LENGTH = 500

/**
 * Limit passed to the dish catalog search, so the sheet lists at most this many common dishes for
 * one query.
 */
private const val COMMON_DISHES = 8

/**
 * Minimum query length for a catalog search: a one-character query returns no common dishes
 * without calling the catalog, while an empty query still searches with no text.
 */
private const val COMMON_MIN_CHARS = 2

/** Pre-built texts for rejected dish names. */
internal val NAME_TAKEN = uiText(R.string.plan_dish_name_taken)
/**
 * Both texts are chosen in saveName from the rename failure's error code and shown on the name
 * field instead of the sheet-wide error.
 */
internal val ARCHIVED_NAME = uiText(R.string.plan_dish_name_archived)

/**
 * The Plan tab: the visible day or week of the family plan, the add-dish sheet, reactions and the
 * family's suggestions. Its loads and writes live in the work files beside it.
 */
class PlanViewModel(
    val planner: MealPlanner,
    val library: MealLibraryRepository,
    val family: FamilyRepository,
    private val suggestions: FamilySuggestions,
    val familyId: String,
    private val me: String,
    private val isAdmin: Boolean,
    private val zone: ZoneId,
    private val dishes: DishCatalogRepository,
    /** Whether swipe-to-edit in the add sheet was learned; read when the sheet opens. */
    private val swipeHintLearned: Flow<Boolean>,
    private val markSwipeHintLearned: suspend () -> Unit,
    /** The day the swipe hint was last teased, so it plays at most once a day. */
    private val swipeTeaseDate: Flow<LocalDate?>,
    private val markSwipeTeased: suspend (LocalDate) -> Unit,
    /** Local data changes for this family; each one reloads the plan quietly. */
    private val backOnline: Flow<Long> = emptyFlow(),
    features: Features = Features(),
    /** Family members, for the faces of suggestion authors and reactors. */
    private val voters: (suspend () -> Outcome<List<FamilyMember>>)? = null,
    private val myName: String = "",
    val clock: () -> Instant = Instant::now,
) : ViewModel() {

    /** What the plan shows, before it is rendered into [PlanScreenState]. */
    data class Model(
        val today: LocalDate,
        val selected: LocalDate = today,
        val week: WeekPlan? = null,
        /** Weeks read around the shown one, by start date. */
        val nearby: Map<LocalDate, WeekPlan> = emptyMap(),
        val loading: Boolean = true,
        val loadStatus: PlanLoadStatus? = null,
        val refresh: RefreshState = RefreshState(),
        /** Suggestions waiting for a decision in the shown week. */
        val pending: List<PlanSuggestion> = emptyList(),
        val notice: PlanNotice? = null,
        val add: AddDishUiState? = null,
        val now: Instant = Instant.EPOCH,
        val showWeek: Boolean = false,
        val collapseEarlier: Boolean = true,
        val expandedPastDays: Set<Int> = emptySet(),
        val reactionPickerSlot: MealSlot? = null,
        val emojiPickerSlot: MealSlot? = null,
        val reactionsSlot: MealSlot? = null,
        val reactions: ReactionsSheetUiState? = null,
        val showSuggestions: Boolean = false,
        val suggest: SuggestPickUiState? = null,
        val suggestion: String? = null,
        /** The open suggestion's comments and my comment being written. */
        val comments: List<SuggestionComment> = emptyList(),
        val commentDraft: String = "",
        val commentSending: Boolean = false,
        val commentError: UiText? = null,
        val accepting: String? = null,
        val suggestionEmoji: String? = null,
        val whoReacted: PlanWhoReacted? = null,
    )

    // Read once at construction; it gates loadSuggestions and waitingCount and sets the reactions
    // flag of the suggestion detail, so a feature change needs a new view model.
    private val suggestionsOn = features.familySuggestions

    // Today is derived from the injected clock in the given zone, so tests can fix the date. The
    // state starts with loading true and no week, which makes the first render show the loading
    // status.
    val model = MutableStateFlow(Model(today = clock().atZone(zone).toLocalDate(), now = clock()))

    // A buffered channel lets decide and sendSuggestion post with trySend without suspending;
    // trySend does not wait, so a toast is dropped if the buffer is full.
    internal val toasts = Channel<PlanToast>(Channel.BUFFERED)

    /** The toasts for the screen to show, each once. */
    internal val events: Flow<PlanToast> = toasts.receiveAsFlow()

    // mapper.suggestion fills each Suggestion's strip by invoking this third argument with the
    // PlanSuggestion. Every suggestion row rendered through the mapper gets a strip.
    private val mapper = PlanUiMapper(me, zone, StripOfFunction(this))

    // Family members by user id, for faces.
    private var people: Map<String, FamilyMember> = emptyMap()

    // ── loading ─────────────────────────────────────────────────────────────

    /** A reload asked for while a load ran; replayed once it succeeds. */
    var reloadQueued = false
    // The one plan load in flight. load only starts a new one when this is inactive, while reload
    // and refresh always assign a new launch to it.
    private var loadJob: Job? = null

    private fun load(quiet: Boolean = false, refresh: Boolean = false) {
        // A load asked for while one is active only raises reloadQueued and returns, so repeated
        // resume or data-change signals never start parallel loads.
        if (loadJob?.isActive == true) {
            reloadQueued = true
            return
        }
        // Computed before launching, so it records whether a week was loaded at the moment of the
        // call, not when the coroutine starts.
        val first = model.value.week == null
        loadJob = viewModelScope.launch { loadPlanWork(first, quiet, refresh) }
    }

    /** Loads the shown week again, replacing any queued reload. */
    fun reload() {
        // Clearing the flag first keeps a queued request from adding one more load on top of this
        // one.
        reloadQueued = false
        // Launched without checking or cancelling loadJob; an earlier job keeps running, and only
        // the reference moves to the new one.
        loadJob = viewModelScope.launch { loadPlanWork(model.value.week == null, quiet = false, refresh = false) }
    }

    private fun refresh() {
        // The refreshing flag is set before the launch so the pull indicator shows in the very
        // next render.
        model.update { it.copy(refresh = it.refresh.copy(refreshing = true)) }
        // The previous load is cancelled so that only this refresh load, started with refresh
        // true, updates the model.
        loadJob?.cancel()
        loadJob = viewModelScope.launch { loadPlanWork(model.value.week == null, quiet = false, refresh = true) }
    }

    private fun retry() {
        // Setting loading and clearing loadStatus makes dayState and weekState report Loading
        // again for any day or week that is not cached, and the old notice goes away.
        model.update { it.copy(loading = true, loadStatus = null, notice = null) }
        reload()
    }

    /** The suggestions waiting in the week from [start]: on its meals and in the admin's decide list. */
    fun loadSuggestions(start: LocalDate) {
        // With family suggestions off, pending stays empty, so no suggestion rows or counts come
        // from this path.
        if (!suggestionsOn) return
        viewModelScope.launch {
            // The range is inclusive and spans seven days, from the week start to start plus 6.
            val waiting = suggestions.pending(start, start.plusDays(6))
            if (waiting is Outcome.Success) {
                // The answer is applied only if the shown week still starts at start, so a late
                // reply for a week the user has left is dropped. A failure leaves pending as it
                // was.
                model.update { s -> if (s.week?.startDate == start) s.copy(pending = waiting.value) else s }
            }
        }
    }

    /** The family's faces, once, for suggestion strips and reactors. */
    fun loadWaiting() {
        // Once the members are read, later calls do nothing. A failed read leaves people empty, so
        // the next call tries again.
        if (people.isNotEmpty()) return
        // Without a voters reader there are no faces, and stripOf falls back to null photo URLs.
        val read = voters ?: return
        viewModelScope.launch {
            (read() as? Outcome.Success)?.value?.let { members ->
                people = members.associateBy { it.userId }
            }
        }
    }

    /** Reads the weeks before and after the shown one, so moving there shows at once. */
    fun readAhead() {
        // One snapshot is read for both neighbour weeks; nothing is read until a shown week
        // exists.
        val s = model.value
        val start = s.week?.startDate ?: return
        // Weeks already in nearby are skipped. For a shown week starting on the 10th, this reads
        // the weeks starting on the 3rd and the 17th, each in its own coroutine.
        listOf(start.minusWeeks(1), start.plusWeeks(1)).filter { it !in s.nearby }.forEach { d ->
            viewModelScope.launch {
                (planner.week(d) as? Outcome.Success)?.value?.let { w ->
                    model.update { if (it.week?.startDate == w.startDate) it else it.copy(nearby = it.nearby + (w.startDate to w)) }
                }
            }
        }
    }

    // Quiet only when a week is already on screen; the first resume loads with the normal loading
    // state.
    fun resumed() = load(quiet = model.value.week != null)

    /** Ticks the clock and follows data changes while the tab is on screen. */
    suspend fun observePlanWhileResumed() = coroutineScope {
        // The ticker runs as a child, so coroutineScope returns only after both it and the collect
        // below have finished or been cancelled with the caller.
        launch { runTimeTicker(this@PlanViewModel) }
        // Each emission asks for a quiet load, so a burst of changes during a load collapses into
        // one queued reload.
        backOnline.collect { load(quiet = true) }
    }

    /** Time left until the next meal starts, or until midnight after dinner. */
    fun untilNextTimeBoundary(): Duration {
        // The current instant is taken once, in the view model's zone, so the time and the date
        // below come from the same reading.
        val now = clock().atZone(zone)
        // A null next slot start means no meal slot begins later today. The fallback is the next
        // midnight, so at 21:30 the result would be 2 hours 30 minutes.
        val next = nextMealSlotStart(now.toLocalTime())?.let { now.toLocalDate().atTime(it) }
            ?: now.toLocalDate().plusDays(1).atStartOfDay()
        // Measured between local date-times, so the zone's offset is not part of the arithmetic.
        return Duration.between(now.toLocalDateTime(), next)
    }

    fun timeMoved() {
        // now is read once and used both for the model and for the day comparison, so the two
        // cannot disagree.
        val now = clock()
        val day = now.atZone(zone).toLocalDate()
        // Only a later date counts as a move. A clock set back to an earlier day just updates now
        // and keeps today.
        val moved = day > model.value.today
        // The selection follows the new day only when it was on the old today: with today and the
        // selection on the 5th, midnight moves both to the 6th, while a selection on the 8th stays
        // on the 8th.
        model.update { s ->
            if (moved) s.copy(now = now, today = day, selected = if (s.selected == s.today) day else s.selected)
            else s.copy(now = now)
        }
        // A day change reloads, because today's week or the past-day markers may now differ.
        if (moved) load()
    }

    // ── moving around ───────────────────────────────────────────────────────

    fun openAt(date: LocalDate) {
        // All three cases are decided inside one update, so the check and the change see the same
        // state.
        model.update { s ->
            val start = MealPlanner.weekStart(date)
            val cached = s.nearby[start]
            when {
                // Same week: only the selection moves, and the loaded week, pending suggestions
                // and expanded days stay as they are.
                s.week?.startDate == start -> s.copy(selected = date)
                // A cached neighbour becomes the shown week, and the current week moves into
                // nearby. Pending is cleared because it belongs to the week that was shown;
                // loadSuggestions refills it only for the new week.
                cached != null -> s.copy(
                    selected = date,
                    week = cached,
                    nearby = s.nearby - start + listOfNotNull(s.week?.let { it.startDate to it }),
                    pending = emptyList(),
                    expandedPastDays = emptySet(),
                )
                else -> s.copy(selected = date, loading = true, loadStatus = null, expandedPastDays = emptySet())
            }
        }
        // Runs in every case, so even a cached or same-week move is checked with the server; when
        // a load is already active, it only queues a reload.
        load()
    }

    // Goes through openAt, so today's week is taken from the cache when possible.
    fun goToToday() = openAt(model.value.today)

    fun openSuggestions() {
        // Opening the list closes any open suggestion detail, so the two never show together.
        model.update { it.copy(showSuggestions = true, suggestion = null) }
    }

    fun openFromNotice(date: LocalDate, suggestionId: String?) {
        // openAt runs first, so the detail opens over the right day. suggestionState renders
        // nothing until the id is found among pending suggestions.
        openAt(date)
        // With an id, the day view is forced and the detail is marked open.
        if (suggestionId != null) model.update { it.copy(showWeek = false, suggestion = suggestionId) }
    }

    /** After a proposal was applied: show [date] (or its week) as the server has it now. */
    fun showFresh(date: LocalDate, week: Boolean) {
        // The cached copy of the affected week is dropped, so openAt cannot swap in the copy from
        // before the proposal was applied.
        model.update { it.copy(nearby = it.nearby - MealPlanner.weekStart(date), showWeek = week) }
        openAt(date)
        // Set after openAt has asked for its load, so another reload is requested on top of any
        // load already running.
        reloadQueued = true
    }

    fun plannerContext(): PlannerContext = model.value.let {
        // A read-only snapshot of the current model; startWeek carries whether the week view is
        // shown.
        PlannerContext(today = it.today, selected = it.selected, week = it.week, startWeek = it.showWeek)
    }

    /** The main dish of [slot] on the selected day, as (meal id, name). */
    fun mainDish(slot: MealSlot): Pair<String, String>? =
        dayOf(model.value.selected)?.slot(slot)?.entry?.main?.meal?.let { it.id to it.name }

    fun dismissNotice() {
        // Only the notice is cleared; the load status and the rest of the model stay.
        model.update { it.copy(notice = null) }
    }

    // Based on the selection rather than the loaded week, so day indexes from the screen stay
    // correct while a new week is still loading.
    private fun weekStartShown(): LocalDate = MealPlanner.weekStart(model.value.selected)

    // Looks in the shown week first, then in the cached neighbours. The result is null when the
    // date is in no loaded week, and every write path uses that to do nothing.
    private fun dayOf(date: LocalDate): DayPlan? = model.value.let { s ->
        (listOfNotNull(s.week) + s.nearby.values).firstNotNullOfOrNull { w -> w.days.firstOrNull { it.date == date } }
    }

    private fun putSlot(date: LocalDate, slot: SlotPlan) {
        // Weeks without the date come back unchanged, so one slot result can be applied to every
        // loaded copy without checking first which week holds it.
        fun WeekPlan.with(): WeekPlan =
            if (days.none { it.date == date }) this
            else copy(days = days.map { if (it.date == date) it.withSlot(slot) else it })
        // Both the shown week and every cached week are updated in one step, so moving to a cached
        // week never shows an older slot.
        model.update { s -> s.copy(week = s.week?.with(), nearby = s.nearby.mapValues { it.value.with() }) }
    }

    // ── writes ──────────────────────────────────────────────────────────────

    /** The add sheet's day. */
    private var addDate: LocalDate = model.value.selected

    /** True while a submit of the add sheet runs. */
    var submitting = false

    /** True while the main dish of the add sheet's slot is being replaced. */
    var replacing = false

    /** The add sheet's slot as the plan has it now. */
    fun currentSlot(slot: MealSlot): SlotPlan? = dayOf(addDate)?.slot(slot)

    /**
     * Runs one slot write for [date]; the result lands in the plan, a lost or failed write as a
     * notice ([failed] names what did not happen). Null when the day isn't loaded.
     */
    fun write(
        slot: MealSlot,
        failed: UiText,
        date: LocalDate,
        action: () -> (suspend (LocalDate, SlotPlan) -> SlotWrite),
    ): Job? {
        // The slot is read before launching; a day that is not loaded returns null at once, and
        // callers use that to undo their own busy flags.
        val plan = dayOf(date)?.slot(slot) ?: return null
        // The action factory is called synchronously here, so the write function is fixed at the
        // time of the call.
        val run = action()
        return viewModelScope.launch {
            // The slot is read again when the write runs, so a change that landed in between is
            // sent. If the day has since left the cache, the slot captured at the start is used.
            when (val done = run(date, dayOf(date)?.slot(slot) ?: plan)) {
                is SlotWrite.Written -> putSlot(date, done.slot)
                is SlotWrite.Conflict -> {
                    // A conflict may come with the server's current slot; it is applied before the
                    // notice, so the user sees what changed.
                    done.fresh?.let { putSlot(date, it) }
                    // changedBy from the conflict is passed on, so the notice can say who changed
                    // the meal.
                    model.update { it.copy(notice = PlanNotice(mealChangedTitle(slot), mealJustChanged(slot, done.changedBy))) }
                }
                is SlotWrite.Failed ->
                    model.update { it.copy(notice = PlanNotice(failed, ErrorCopy.describe(done.error).body)) }
            }
        }
    }

    // Binding invoke turns the write object into the function type that write expects, with the
    // meal id fixed.
    fun addItemAction(mealId: String): suspend (LocalDate, SlotPlan) -> SlotWrite = AddDishWrite(this, mealId)::invoke

    // Same binding as for adding, with the plan item to remove fixed.
    fun removeItemAction(item: PlanItem): suspend (LocalDate, SlotPlan) -> SlotWrite = RemoveDishWrite(this, item)::invoke

    /** Creates a typed dish in our library. */
    suspend fun makeDish(name: String, slot: MealSlot): Outcome<MealSummary> {
        // The name is trimmed and passed through Whitespace.replace with a single space before it
        // is created.
        val created = library.create(familyId, Whitespace.replace(name.trim(), " "))
        // A created dish is recorded in seen, so refreshOptions and submit can find its name and
        // image by id.
        if (created is Outcome.Success) seen[created.value.id] = created.value
        return created
    }

    private fun removeFromMeal(slot: MealSlot, date: LocalDate, itemId: String) {
        // The item is found by id in the slot as loaded now; if it is gone, nothing is written.
        val item = dayOf(date)?.slot(slot)?.entry?.items?.firstOrNull { it.id == itemId } ?: return
        // The failure title names the dish; a null job means the day is not loaded, and nothing
        // else runs.
        val job = write(slot, uiText(R.string.plan_notice_remove_failed, item.meal.name), date) { removeItemAction(item) }
            ?: return
        // The follow-up gets the write's job, so it can wait for the removal to finish.
        viewModelScope.launch { removeFromMealWork(job, slot, item, date, itemId) }
    }

    /** Marks the meal of [slot] on the selected day eaten, or not eaten. */
    fun markEaten(slot: MealSlot, eaten: Boolean) {
        // The date is fixed now, so selecting another day before the write runs does not change
        // its target.
        val date = model.value.selected
        // The outer lambda is the action factory that write calls at once; the inner one receives
        // the date and the fresh slot.
        write(slot, uiText(R.string.plan_notice_try_again), date) { { d, p -> planner.setEaten(d, p, eaten) } }
    }

    /** Empties [slot] on the selected day. */
    fun clearSlot(slot: MealSlot) {
        // As with markEaten, the selected day is captured before the write.
        val date = model.value.selected
        // Clearing uses the same write path, so conflicts and failures surface as notices.
        write(slot, uiText(R.string.plan_notice_try_again), date) { { d, p -> planner.clear(d, p) } }
    }

    /** Opens the add sheet to put another dish in place of the main dish of [slot]. */
    fun replaceMain(slot: MealSlot) {
        // Only a slot with a main dish can be replaced; otherwise nothing opens.
        val main = dayOf(model.value.selected)?.slot(slot)?.entry?.main ?: return
        // Passing the main's meal id puts the sheet in replace mode, where pick starts a
        // replacement instead of selecting.
        openAdd(slot, model.value.selected, replacing = main.meal.id)
    }

    private fun replaceWith(add: AddDishUiState, mealId: String, name: String) {
        // Guards against a second replacement while one is running, for example after a double
        // tap.
        if (replacing) return
        // Raised before the write, so a second pick during the same call is refused.
        replacing = true
        // Uses addDate, the sheet's day, which can differ from the selected day when the sheet was
        // opened from the week view.
        val job = write(add.slot, uiText(R.string.plan_notice_replace_failed), addDate) {
            { d, p -> planner.replaceMain(d, p, mealId) }
        }
        // The day was not loaded, so no write runs, and the flag is dropped again so later picks
        // work.
        if (job == null) {
            replacing = false
            return
        }
        // The join object gets the write's job and the picked meal, so it runs after the
        // replacement has finished.
        viewModelScope.launch { ReplaceWithJoin(job, this@PlanViewModel, add, mealId, name).run() }
    }

    // ── the add sheet ───────────────────────────────────────────────────────

    /** Our dishes found by the last search. */
    var results: List<MealSummary> = emptyList()

    /** Every dish of ours met while the sheet is open, by id. */
    val seen = mutableMapOf<String, MealSummary>()

    /** Common dishes picked into our library: catalog id → our meal id. */
    val pickedCommon = mutableMapOf<String, String>()

    /** Common dishes found by the last search. */
    var catalog: List<CatalogDish> = emptyList()

    // Shared by the add-sheet search and the suggestion search; starting either one cancels the
    // other's pending search.
    private var searchJob: Job? = null
    // Raised for each tease, so two hints for the same meal are still different values and the
    // sheet plays the cue again.
    private var swipeNonce = 0

    fun updateAdd(change: (AddDishUiState) -> AddDishUiState) {
        // When no sheet is open the change is not applied, so late search or write results cannot
        // reopen a dismissed sheet.
        model.update { s -> s.copy(add = s.add?.let(change)) }
    }

    private fun openAdd(slot: MealSlot, date: LocalDate = model.value.selected, replacing: String? = null) {
        // The sheet's day is fixed here; currentSlot, replaceWith, submit and deleteDish all use
        // it.
        addDate = date
        // Everything from the previous sheet is cleared before the new state is set, so no old
        // results or picks leak into it.
        results = emptyList()
        catalog = emptyList()
        seen.clear()
        pickedCommon.clear()
        // The pickers are closed in the same update, so they never show over the sheet.
        model.update {
            it.copy(
                add = AddDishUiState(slot, nearDayLabel(date, it.today), searching = true, replacing = replacing),
                reactionPickerSlot = null,
                emojiPickerSlot = null,
            )
        }
        // Runs first with empty results, so the slot's current dishes show at once, before any
        // search answers.
        refreshOptions()
        // An empty query loads the default list for the slot.
        search("")
        // Launched last, so the tease can wait for the search just started.
        viewModelScope.launch { teaseSwipe() }
    }

    /** Cues the swipe-to-edit controls once a day until swiping is learned. */
    private suspend fun teaseSwipe() {
        val today = model.value.today
        // Stops when swiping is learned or the tease already played today; both flows are read
        // once.
        if (swipeHintLearned.first() || swipeTeaseDate.first() == today) return
        // Waits for the running search, so the sheet has rows to point the hint at.
        searchJob?.join()
        // The hint goes on the first row that has a meal id and is not already on the plan;
        // without one, nothing plays.
        val id = model.value.add?.options?.firstOrNull { it.mealId != null && !it.added }?.mealId ?: return
        updateAdd { it.copy(swipeHint = AddDishUiState.SwipeHint(id, ++swipeNonce)) }
        // Marked only after the hint is shown, so a sheet with no suitable row tries again next
        // time.
        markSwipeTeased(today)
    }

    private fun search(query: String) {
        // Without an open sheet there is no slot, and nothing is searched.
        val slot = model.value.add?.slot ?: return
        // The previous search is cancelled, so only the latest query's answer fills the sheet.
        searchJob?.cancel()
        searchJob = viewModelScope.launch { PlanSearch(query, this@PlanViewModel, slot).run(this) }
    }

    /** Common dishes for [query] and [slot], without those already among ours or on the slot. */
    suspend fun searchCatalog(query: String, slot: MealSlot): List<CatalogDish> {
        // A one-character query gives no common dishes, while "ab" or an empty query goes to the
        // catalog.
        if (query.isNotEmpty() && query.length < COMMON_MIN_CHARS) return emptyList()
        // An empty query is sent as no text, with the slot and the result limit.
        val found = dishes.search(DishQuery(text = query.ifEmpty { null }, slot = slot, limit = COMMON_DISHES))
        // Names of the dishes already on the sheet's slot, lower-cased, so the comparison ignores
        // case.
        val taken = currentSlot(slot)?.entry?.items.orEmpty().map { it.meal.name.lowercase() }.toSet()
        // A failed catalog read counts as no results; "Soup" is hidden when "soup" is already on
        // the slot.
        return (found as? Outcome.Success)?.value.orEmpty().filter { it.name.lowercase() !in taken }
    }

    /** Rebuilds the sheet's rows from the slot, the search results and the common dishes. */
    fun refreshOptions() {
        // Runs only while the sheet is open.
        val add = model.value.add ?: return
        val today = model.value.today
        // The slot as the plan has it now, so rows follow writes that have landed.
        val onPlan = currentSlot(add.slot)?.entry?.items.orEmpty()
        // Dishes already on the slot come first and are marked added.
        val planned = onPlan.map {
            AddDishUiState.Option(Dish(it.meal.name, it.meal.imageUrl), addedDishLine(add.slot), added = true, mealId = it.meal.id)
        }
        // Search results, plus selected and picked common meals from seen that the current search
        // did not return, so picks stay visible while a query hides them.
        val pool = results + (add.selected + pickedCommon.values).mapNotNull { seen[it] }.filter { s -> results.none { it.id == s.id } }
        // Dishes already on the slot are left out here, because they already appear as added rows;
        // the filter then applies to the rest.
        val ours = filtered(add.selectedFilter, pool.filter { m -> onPlan.none { it.meal.id == m.id } }, today).map {
            AddDishUiState.Option(Dish(it.name, it.imageUrl), mapper.mealDetail(it, today) ?: rawText(""), mealId = it.id)
        }
        // Lower-cased names of every own-dish row, used to keep the same dish from showing twice.
        val names = (planned + ours).map { it.dish.name.lowercase() }.toSet()
        // A catalog dish is hidden when its name is already a row, unless it was picked, so the
        // pick stays visible.
        val common = catalog.filter { it.id in pickedCommon || it.name.lowercase() !in names }.map {
            // The third value is our meal id for a picked common dish, or null while it is not
            // picked.
            AddDishUiState.CommonOption(Dish(it.name), commonDishLine(it.matchedAlias), pickedCommon[it.id])
        }
        // Writes all rows at once and mirrors submitting into saving, so the rebuild keeps a
        // submit's busy state.
        updateAdd { it.copy(options = planned + ours, common = common, searching = false, saving = submitting) }
    }

    private fun filtered(filter: FilterOption, meals: List<MealSummary>, today: LocalDate): List<MealSummary> =
        when (filter.id) {
            // Cooked on or after seven days before today: with today the 15th, the 8th counts and
            // the 7th does not; never-cooked meals drop out.
            AddDishFilters.LAST_WEEK -> meals.filter { m -> m.lastCookedDate?.let { it >= today.minusDays(7) } == true }
            // Only meals with a cooked date take part, ordered by the comparator.
            AddDishFilters.RECENT -> meals.filter { it.lastCookedDate != null }.sortedWith(RefreshOptionsComparator())
            // Keeps only meals marked as favourites; any other filter id leaves the list
            // unchanged.
            AddDishFilters.FAVOURITES -> meals.filter { it.isFavorite }
            else -> meals
        }

    // Only own-dish rows are searched, so a common dish is never found here.
    private fun optionOf(dish: Dish): AddDishUiState.Option? = model.value.add?.options?.firstOrNull { it.dish == dish }

    private fun pick(dish: Dish) {
        // Requires an open sheet, a matching row and a meal id; rows without an id cannot be
        // picked.
        val add = model.value.add ?: return
        val option = optionOf(dish) ?: return
        val id = option.mealId ?: return
        // In replace mode a pick replaces the main dish instead of selecting it; rows already on
        // the slot are ignored, and the method returns in both cases.
        if (add.replacing != null) {
            if (!option.added) replaceWith(add, id, dish.name)
            return
        }
        // Picking a dish that was marked for removal only takes the removal back; otherwise the
        // meal joins the selection.
        updateAdd { if (id in it.removing) it.copy(removing = it.removing - id) else it.copy(selected = it.selected + id) }
    }

    private fun unpick(dish: Dish) {
        // Like pick, this needs a row with a meal id.
        val option = optionOf(dish) ?: return
        val id = option.mealId ?: return
        updateAdd {
            when {
                // A newly selected dish is simply deselected.
                id in it.selected -> it.copy(selected = it.selected - id)
                // A dish already on the plan is marked for removal; the removal happens only on
                // submit.
                option.added -> it.copy(removing = it.removing + id)
                else -> it
            }
        }
    }

    private fun pickCommon(dish: Dish) {
        // The add sheet is captured for its slot.
        val add = model.value.add ?: return
        // The catalog dish is matched by exact name.
        val common = catalog.firstOrNull { it.name == dish.name } ?: return
        // Already picked: its own meal is picked instead, using the name and image from seen, so
        // the Dish matches that meal's row.
        pickedCommon[common.id]?.let { id -> return pick(Dish(seen[id]?.name ?: dish.name, seen[id]?.imageUrl)) }
        // Otherwise the common dish is first created in our library.
        viewModelScope.launch {
            when (val made = makeDish(common.name, add.slot)) {
                is Outcome.Success -> {
                    // Recorded so the next tap on the same common dish reuses this meal instead of
                    // creating another one.
                    pickedCommon[common.id] = made.value.id
                    // The mode is read again after the create, since the sheet may have changed
                    // while it ran.
                    if (model.value.add?.replacing != null) {
                        model.value.add?.let { replaceWith(it, made.value.id, made.value.name) }
                    } else {
                        // In normal mode the new meal joins the selection.
                        updateAdd { it.copy(selected = it.selected + made.value.id) }
                    }
                    // Rebuilt so the new meal appears as a row and the common row shows it as
                    // picked.
                    refreshOptions()
                }
                is Outcome.Failure -> updateAdd { it.copy(error = ErrorCopy.describe(made.error).body) }
            }
        }
    }

    private fun submit() {
        // Requires an open sheet.
        val add = model.value.add ?: return
        // A submit in progress makes further Done taps do nothing.
        if (submitting) return
        // The slot's items as loaded now; the removals are taken from them.
        val items = currentSlot(add.slot)?.entry?.items.orEmpty()
        // Only items the user marked for removal are taken off.
        val out = items.filter { it.meal.id in add.removing }
        val picked = add.selected.toList()
        // Names for picked meals from seen, or an empty string when a meal was never seen.
        val names = picked.associateWith { seen[it]?.name.orEmpty() }.toMutableMap()
        // With nothing to add, remove or create, Done just closes the sheet and writes nothing.
        if (out.isEmpty() && picked.isEmpty() && add.newDishes.isEmpty()) {
            model.update { it.copy(add = null) }
            return
        }
        // Raised before the launch, so the guard above holds from the first tap.
        submitting = true
        // Saving shows at once and any old sheet error is cleared.
        updateAdd { it.copy(saving = true, error = null) }
        viewModelScope.launch {
            // The submit gets the removals, new names, picks, slot, sheet day and the items as
            // they were read here.
            PlanViewModelSubmit(out, add.newDishes, picked, this@PlanViewModel, add.slot, addDate, names, items).run(this)
        }
    }

    private fun saveName() {
        // Requires an open sheet.
        val add = model.value.add ?: return
        // Only a dish in edit mode can be renamed.
        val id = add.editing ?: return
        // Cleaned the same way as names in makeDish; a name that is empty after trimming is not
        // sent.
        val name = Whitespace.replace(add.draft.name.trim(), " ")
        if (name.isEmpty()) return
        updateAdd { it.copy(saving = true) }
        viewModelScope.launch {
            when (val renamed = library.rename(familyId, id, name)) {
                is Outcome.Success -> {
                    // The new name goes into the local lists, so the sheet shows it without a new
                    // search.
                    results = results.map { if (it.id == id) it.copy(name = name) else it }
                    seen[id]?.let { seen[id] = it.copy(name = name) }
                    // A search still on its way was asked before the rename: ask again, so its answer has the new name.
                    if (searchJob?.isActive == true) search(add.query)
                    updateAdd { it.copy(step = AddDishStep.Pick, editing = null, saving = false) }
                    refreshOptions()
                    // A quiet reload brings the new name into the plan's slots.
                    load(quiet = true)
                }
                is Outcome.Failure -> {
                    // The error code is checked by substring, and ARCHIVED comes first: a code
                    // such as NAME_TAKEN shows the taken text on the name field, and any other
                    // code shows as the sheet error.
                    val code = renamed.error.code.orEmpty()
                    updateAdd {
                        when {
                            "ARCHIVED" in code -> it.copy(saving = false, draft = it.draft.copy(nameError = ARCHIVED_NAME))
                            "TAKEN" in code || "EXISTS" in code || "DUPLICATE" in code ->
                                it.copy(saving = false, draft = it.draft.copy(nameError = NAME_TAKEN))
                            else -> it.copy(saving = false, error = ErrorCopy.describe(renamed.error).body)
                        }
                    }
                }
            }
        }
    }

    private fun deleteDish() {
        // Requires an open sheet.
        val add = model.value.add ?: return
        // Only the dish in edit mode can be deleted.
        val id = add.editing ?: return
        // The dish's item on the slot, if it is there.
        val onPlan = currentSlot(add.slot)?.entry?.items?.firstOrNull { it.meal.id == id }
        // Saving shows while the removal and the deletion run.
        updateAdd { it.copy(saving = true) }
        // If the dish is on the slot, it is removed from there first. takenOff is null when it is
        // not on the slot or the day is not loaded.
        val takenOff = onPlan?.let { item ->
            write(add.slot, uiText(R.string.plan_notice_remove_failed, item.meal.name), addDate) { removeItemAction(item) }
        }
        // The deletion gets the removal's job, so it can wait for the removal to finish.
        viewModelScope.launch { deleteDishWork(takenOff, id) }
    }

    // Wires the sheet's callbacks. A new dish name that is already listed only clears the query.
    // Cancel in edit mode goes back to picking instead of closing. Learning the swipe hides the
    // hint at once and saves that in the background.
    internal val addActions = AddDishActions(
        onDismiss = { model.update { it.copy(add = null) } },
        onQueryChange = { q ->
            updateAdd { it.copy(query = q, searching = true) }
            search(q)
        },
        onClearQuery = {
            updateAdd { it.copy(query = "", searching = true) }
            search("")
        },
        onSelectFilter = { f ->
            updateAdd { it.copy(selectedFilter = f) }
            refreshOptions()
        },
        onAdd = ::pick,
        onAddCommon = ::pickCommon,
        onRemove = ::unpick,
        onAddNew = { name ->
            updateAdd { if (name in it.newDishes) it.copy(query = "") else it.copy(newDishes = it.newDishes + name, query = "") }
            search("")
        },
        onRemoveNew = { name -> updateAdd { it.copy(newDishes = it.newDishes - name) } },
        onDone = ::submit,
        onCancel = {
            if (model.value.add?.step == AddDishStep.Edit) updateAdd { it.copy(step = AddDishStep.Pick, editing = null) }
            else model.update { it.copy(add = null) }
        },
        onNameChange = { n -> updateAdd { it.copy(draft = it.draft.copy(name = n, nameError = null)) } },
        onSave = ::saveName,
        onEditDish = { dish ->
            optionOf(dish)?.mealId?.let { id ->
                updateAdd { it.copy(step = AddDishStep.Edit, editing = id, draft = AddDishUiState.EditDraft(dish.name)) }
            }
        },
        onDeleteDish = ::deleteDish,
        onSwipeLearned = {
            updateAdd { it.copy(swipeHint = null) }
            viewModelScope.launch { markSwipeHintLearned() }
        },
    )

    // ── reactions ───────────────────────────────────────────────────────────

    private fun reactMeal(slot: MealSlot, emoji: String) {
        // The reaction is applied to the selected day.
        val date = model.value.selected
        // My current reaction on the slot as loaded.
        val mine = dayOf(date)?.slot(slot)?.entry?.reactions?.mine
        // Tapping the emoji that is already mine sends null, which takes the reaction off; any
        // other emoji replaces it.
        val next = if (mine == emoji) null else emoji
        // Both pickers close before the write.
        model.update { it.copy(reactionPickerSlot = null, emojiPickerSlot = null) }
        viewModelScope.launch {
            // The date and slot were fixed before the launch.
            when (val done = planner.react(date, slot, next)) {
                is SlotWrite.Written -> {
                    // The written slot goes into every loaded copy of the week.
                    putSlot(date, done.slot)
                    // If the reactions sheet is open for this slot, it is read again so its list
                    // includes the change.
                    if (model.value.reactionsSlot == slot && model.value.reactions != null) openReactions(slot, null)
                }
                is SlotWrite.Conflict -> done.fresh?.let { putSlot(date, it) }
                is SlotWrite.Failed -> model.update {
                    // A failure shows a notice with the error's description.
                    it.copy(notice = PlanNotice(uiText(R.string.plan_notice_reaction_failed), ErrorCopy.describe(done.error).body))
                }
            }
        }
    }

    // The sheet is for the selected day.
    private fun openReactions(slot: MealSlot, focus: String?) {
        val date = model.value.selected
        // Only a slot with an entry has reactions; otherwise nothing opens.
        val entry = dayOf(date)?.slot(slot)?.entry ?: return
        // The slot is marked at once, so the sheet can show while the reactors load, and the small
        // picker closes.
        model.update { it.copy(reactionsSlot = slot, reactionPickerSlot = null) }
        viewModelScope.launch {
            // The reactors are read for the fixed date and slot.
            when (val read = planner.reactors(date, slot)) {
                is Outcome.Success -> {
                    // One reading of now is shared by every reactor's relative time.
                    val now = clock()
                    // The sheet's content is built from the reactors that were read.
                    val sheet = ReactionsSheetUiState(
                        dishName = entry.main?.meal?.name.orEmpty(),
                        context = reactionsContext(slot, dateText(date, DateStyle.Weekday)),
                        people = read.value.map { r ->
                            val you = r.person.id == me
                            // The current user's row is named through youOr, and the note combines
                            // admin status with how long ago they reacted.
                            ReactionsSheetUiState.Reactor(
                                name = r.person.displayName,
                                displayName = youOr(r.person.displayName, you),
                                note = reactorNote(you, r.isAdmin, r.at?.let { mapper.ago(it, now) }),
                                emoji = r.emoji,
                            )
                        },
                        yours = dayOf(date)?.slot(slot)?.entry?.reactions?.mine,
                        focus = focus,
                    )
                    // Applied only if the same slot is still open, so closing or switching sheets
                    // drops a late answer.
                    model.update { if (it.reactionsSlot == slot) it.copy(reactions = sheet) else it }
                }
                is Outcome.Failure -> model.update {
                    // A failed read closes the sheet and shows a notice.
                    it.copy(reactionsSlot = null, notice = PlanNotice(uiText(R.string.plan_notice_reactors_failed), ErrorCopy.describe(read.error).body))
                }
            }
        }
    }

    fun closeReactions() {
        // Clears both the content and the slot, so a late reactors answer is dropped by the slot
        // check above.
        model.update { it.copy(reactions = null, reactionsSlot = null) }
    }

    /** The quick like of the open reactions sheet: the first quick reaction, on or off. */
    fun toggleQuickLike() {
        // Uses the first quick reaction; reactMeal turns it off when it is already mine.
        model.value.reactionsSlot?.let { reactMeal(it, MealReactions.quick.first()) }
    }

    fun pickQuickReaction(emoji: String) {
        // Reacts on the open sheet's slot; with no sheet open, nothing happens.
        model.value.reactionsSlot?.let { reactMeal(it, emoji) }
    }

    /** From the reactions sheet to the full emoji picker of its meal. */
    fun moreFromReactions() {
        // The sheet's slot moves to the emoji picker and the sheet closes, so only one is ever
        // shown.
        model.update { it.copy(emojiPickerSlot = it.reactionsSlot, reactions = null, reactionsSlot = null) }
    }

    fun reactFromSheet(emoji: String) {
        // The sheet's slot is preferred; otherwise the emoji picker's slot is used; with neither,
        // nothing happens.
        val s = model.value
        (s.reactionsSlot ?: s.emojiPickerSlot)?.let { reactMeal(it, emoji) }
    }

    // ── suggestions ─────────────────────────────────────────────────────────

    private fun pendingById(id: String?): PlanSuggestion? = model.value.pending.firstOrNull { it.id == id }

    /** The strip under a suggested dish: who, their note and the reactions. */
    fun stripOf(s: PlanSuggestion): SuggestionStripInfo {
        // True when the suggestion is the current user's own.
        val mine = s.by.id == me
        // Faces come from people, so photos stay null until loadWaiting has read the members.
        return SuggestionStripInfo(
            who = youOr(s.by.displayName.ifBlank { myName }, mine),
            photoUrl = people[s.by.id]?.photoUrl,
            text = rawText(s.comment ?: s.meal.name),
            reactions = s.reactionTotals.map { (emoji, count) -> StripReaction(emoji, count, s.myReaction == emoji) },
            reactors = s.reactions.map { r ->
                val you = r.mine
                // Each reactor's time is measured against a fresh clock reading, not the model's
                // now.
                StripReactor(
                    faceName = r.person.displayName,
                    photoUrl = people[r.person.id]?.photoUrl,
                    name = youOr(r.person.displayName, you),
                    note = r.at?.let { mapper.ago(it, clock()) },
                    emoji = r.emoji,
                    mine = you,
                )
            },
        )
    }

    /** My reaction [emoji] on the suggestion [suggestionId], or off when it is already mine. */
    fun react(suggestionId: String, emoji: String) {
        // Only a suggestion that is still pending can be reacted to.
        val s = pendingById(suggestionId) ?: return
        // The new reaction is worked out from the tap and my current reaction on the suggestion.
        val next = reactionAfterTap(s, emoji)
        // Applied before the request, so the strip changes at once.
        setPending(withMyReaction(s, PersonRef(me, myName), next))
        // The emoji picker closes immediately.
        model.update { it.copy(suggestionEmoji = null) }
        viewModelScope.launch {
            // The snapshot taken before the tap is sent with the new reaction.
            when (val done = suggestions.react(s, next)) {
                is Outcome.Success -> pendingById(s.id)?.let { setPending(it.copy(reactions = done.value)) }
                is Outcome.Failure -> {
                    // On failure, the snapshot from before the tap is put back.
                    setPending(s)
                    // The failure also shows a notice.
                    model.update {
                        it.copy(notice = PlanNotice(uiText(R.string.plan_notice_reaction_failed), ErrorCopy.describe(done.error).body))
                    }
                }
            }
        }
    }

    private fun setPending(s: PlanSuggestion) {
        // Replaces by id; when the suggestion is no longer pending, for example because it was
        // decided meanwhile, nothing changes, so it never comes back.
        model.update { m -> m.copy(pending = m.pending.map { if (it.id == s.id) s else it }) }
    }

    fun closeSuggestionEmoji() {
        // Closes the emoji picker only; the suggestion stays as it is.
        model.update { it.copy(suggestionEmoji = null) }
    }

    fun closeWhoReacted() {
        // Closes the reactors view only.
        model.update { it.copy(whoReacted = null) }
    }

    private fun showWhoReacted(id: String?, focus: String?) {
        // Only a pending suggestion can show its reactors.
        val s = pendingById(id) ?: return
        // The reactors come from the same strip the card shows.
        val strip = stripOf(s)
        model.update {
            // A snapshot: the view does not follow reactions that arrive after it opens.
            it.copy(whoReacted = PlanWhoReacted(reactionsContext(s.slot, dateText(s.date, DateStyle.Weekday)), strip.reactors, focus))
        }
    }

    private fun decide(s: PlanSuggestion, accept: AcceptAs?) {
        // The accept choice closes before the request; a null accept means decline or withdraw.
        model.update { it.copy(accepting = null) }
        viewModelScope.launch {
            // Accepting sends the chosen way; otherwise the suggestion is declined.
            val done = if (accept != null) suggestions.accept(s, accept) else suggestions.decline(s)
            when (done) {
                is SuggestionDecision.Done -> {
                    // A finished decision removes or updates the suggestion in pending.
                    model.update {
                        it.copy(
                            pending = FamilySuggestions.afterDecision(it.pending, s, accept != null),
                            suggestion = if (it.suggestion == s.id) null else it.suggestion,
                        )
                    }
                    // When the decision changed the meal, the server's slot goes into the plan.
                    done.slot?.let { putSlot(s.date, it) }
                    // The toast text depends on accept or decline, add or replace, whether it was
                    // my own suggestion, the dish, the slot and the author.
                    toasts.trySend(PlanToast(decidedToast(accept != null, accept == AcceptAs.Add, s.by.id == me, s.meal.name, s.slot, s.by.displayName)))
                }
                is SuggestionDecision.Conflict -> {
                    // On a conflict the suggestion stays pending; the fresh slot is shown with a
                    // notice that the meal just changed.
                    done.fresh?.let { putSlot(s.date, it) }
                    model.update { it.copy(notice = PlanNotice(mealChangedTitle(s.slot), mealJustChanged(s.slot, null))) }
                }
                is SuggestionDecision.AlreadyDecided -> {
                    // Someone else already decided: the current slot is applied when given.
                    done.fresh?.let { putSlot(s.date, it) }
                    model.update {
                        it.copy(
                            pending = it.pending.filter { p -> p.id != s.id },
                            notice = PlanNotice(uiText(R.string.plan_notice_already_decided), alreadyDecidedBody(s.meal.name, s.slot)),
                        )
                    }
                }
                is SuggestionDecision.Failed -> model.update {
                    // The failure title depends on accept or decline and on whether the suggestion
                    // was mine.
                    it.copy(notice = PlanNotice(decisionFailedTitle(accept != null, s.by.id == me, s.meal.name), ErrorCopy.describe(done.error).body))
                }
            }
        }
    }

    /** Looks up dishes of ours to suggest for the open pick screen. */
    fun searchSuggest(query: String) {
        // Today is captured for the detail lines of the results.
        val today = model.value.today
        // The pick screen shows searching at once.
        model.update { it.copy(suggest = it.suggest?.copy(searching = true)) }
        // Shares the job with the add-sheet search, so starting one cancels the other.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Non-blank queries wait 250 ms; a newer keystroke cancels this job during the wait,
            // so only the last query is sent, while a blank query goes out at once.
            if (query.isNotBlank()) kotlinx.coroutines.delay(250)
            // Cleaned like dish names; a query that is blank after trimming is sent as no text.
            when (val found = library.search(familyId, Whitespace.replace(query.trim(), " ").ifEmpty { null })) {
                is Outcome.Success -> {
                    // Kept in step with the options below, so selectedIndex points at the same
                    // entry in both lists.
                    suggestable = found.value
                    // Found meals are also recorded in seen.
                    found.value.forEach { seen[it.id] = it }
                    // The previous selection is cleared because the list order changed.
                    model.update { m ->
                        m.copy(suggest = m.suggest?.copy(
                            searching = false,
                            selectedIndex = null,
                            options = found.value.map {
                                // The detail line comes from the mapper, or empty text when there
                                // is none.
                                SuggestPickUiState.Option(Dish(it.name, it.imageUrl), mapper.mealDetail(it, today) ?: rawText(""))
                            },
                        ))
                    }
                }
                is Outcome.Failure -> model.update {
                    // A failure keeps the old options and shows a load error for the recipes.
                    it.copy(suggest = it.suggest?.copy(
                        searching = false,
                        error = ErrorCopy.describeLoad(found.error, LoadTarget.YourRecipes).body,
                    ))
                }
            }
        }
    }

    // Index-aligned with the pick screen's options; sendSuggestion reads the picked meal from
    // here.
    private var suggestable: List<MealSummary> = emptyList()

    /** The day the open pick screen suggests for. */
    private var suggestDate: LocalDate = model.value.selected

    /** Sends the picked dish as a suggestion; it then waits on its meal. */
    fun sendSuggestion() {
        // Requires an open pick screen.
        val pick = model.value.suggest ?: return
        // Requires a picked index that is still within the last results.
        val meal = pick.selectedIndex?.let { suggestable.getOrNull(it) } ?: return
        // A send in progress makes further taps do nothing.
        if (pick.sending) return
        // Sending shows at once and any old error is cleared.
        model.update { it.copy(suggest = it.suggest?.copy(sending = true, error = null)) }
        viewModelScope.launch {
            // Uses suggestDate from when the screen opened, and a blank note is sent as none.
            when (val sent = suggestions.suggest(suggestDate, pick.slot, meal.id, pick.note.ifBlank { null })) {
                is Outcome.Success -> {
                    // The new suggestion is appended to pending, so it shows on its meal without a
                    // reload.
                    model.update { it.copy(suggest = null, pending = it.pending + sent.value) }
                    // A confirmation toast is queued.
                    toasts.trySend(PlanToast(uiText(R.string.plan_toast_suggestion_sent)))
                }
                is Outcome.Failure -> model.update {
                    // On failure the screen stays open with the error.
                    it.copy(suggest = it.suggest?.copy(sending = false, error = ErrorCopy.describe(sent.error).body))
                }
            }
        }
    }

    /** Opens the detail of the suggestion [id] and reads its comments. */
    private fun openSuggestion(id: String) {
        // The detail is marked open and the previous comments and draft are cleared, even before
        // the suggestion is found.
        model.update { it.copy(suggestion = id, comments = emptyList(), commentDraft = "", commentError = null) }
        // When the id is not pending, no comments are read, and suggestionState renders no detail.
        val s = pendingById(id) ?: return
        // Comments are applied only if the same suggestion is still open.
        viewModelScope.launch {
            (suggestions.comments(s) as? Outcome.Success)?.value?.let { c ->
                model.update { if (it.suggestion == id) it.copy(comments = c) else it }
            }
        }
    }

    private fun sendComment(body: String) {
        // Comments go to the open suggestion; nothing happens without one.
        val s = pendingById(model.value.suggestion) ?: return
        // Sending shows at once and any old error is cleared.
        model.update { it.copy(commentSending = true, commentError = null) }
        viewModelScope.launch {
            // The body is sent as given.
            when (val sent = suggestions.comment(s, body)) {
                is Outcome.Success -> model.update {
                    // On success the comment is appended and the draft emptied.
                    it.copy(comments = it.comments + sent.value, commentDraft = "", commentSending = false)
                }
                is Outcome.Failure -> model.update {
                    // On failure the draft stays so it can be sent again.
                    it.copy(commentSending = false, commentError = ErrorCopy.describe(sent.error).body)
                }
            }
        }
    }

    /** Likes [s], or takes my like back. */
    private fun toggleLike(s: PlanSuggestion, like: Boolean) {
        // Nothing changes locally until the server answers.
        viewModelScope.launch {
            // The like or unlike is sent according to like.
            when (val done = if (like) suggestions.like(s) else suggestions.unlike(s)) {
                is Outcome.Success -> pendingById(s.id)?.let { p ->
                    setPending(p.copy(
                        likedByMe = like,
                        likeCount = (done.value as? LikeState)?.count ?: (p.likeCount - 1).coerceAtLeast(0),
                        likedBy = p.likedBy.filter { it.id != me } + listOfNotNull(PersonRef(me, myName).takeIf { like }),
                    ))
                }
                is Outcome.Failure -> model.update {
                    // A failure changes nothing and shows a notice.
                    it.copy(notice = PlanNotice(uiText(R.string.plan_notice_try_again), ErrorCopy.describe(done.error).body))
                }
            }
        }
    }

    private fun openSuggest(slot: MealSlot) {
        // One snapshot serves the date, the day and the labels below.
        val s = model.value
        // The suggestion's day is fixed here, so moving the selection later does not change where
        // it is sent.
        suggestDate = s.selected
        // The day is rendered from the same snapshot as the background of the pick screen.
        val day = render(s).day
        // The pick screen opens in the searching state.
        model.update {
            it.copy(suggest = SuggestPickUiState(
                day = day,
                slot = slot,
                dayLabel = nearDayLabel(s.selected, s.today),
                insteadOf = dayOf(s.selected)?.slot(slot)?.entry?.main?.meal?.name,
                filters = AddDishFilters.all,
                selectedFilter = AddDishFilters.all.first(),
                options = emptyList(),
                selectedIndex = null,
                searching = true,
            ))
        }
        // Starts the default list right away.
        searchSuggest("")
    }

    // The note is capped to the maximum length while typing.
    internal val suggestActions = SuggestPickActions(
        onDismiss = { model.update { it.copy(suggest = null) } },
        onSearch = ::searchSuggest,
        onFilter = { f -> model.update { it.copy(suggest = it.suggest?.copy(selectedFilter = f)) } },
        onPick = { i -> model.update { it.copy(suggest = it.suggest?.copy(selectedIndex = i)) } },
        onNoteChange = { n -> model.update { it.copy(suggest = it.suggest?.copy(note = n.take(COMMENT_MAX_LENGTH))) } },
        onSend = ::sendSuggestion,
    )

    // Decline and withdraw both decide with no accept mode. Accept only opens the choice between
    // replacing and adding.
    internal val suggestionActions = SuggestionDetailActions(
        onDismiss = { model.update { it.copy(suggestion = null) } },
        onToggleLike = { like -> pendingById(model.value.suggestion)?.let { toggleLike(it, like) } },
        onCommentChange = { c -> model.update { it.copy(commentDraft = c.take(COMMENT_MAX_LENGTH)) } },
        onComment = ::sendComment,
        onAccept = { model.update { it.copy(accepting = it.suggestion) } },
        onDecline = { pendingById(model.value.suggestion)?.let { decide(it, null) } },
        onWithdraw = { pendingById(model.value.suggestion)?.let { decide(it, null) } },
    )

    // Each choice decides the suggestion held in accepting; when it is gone from pending, nothing
    // happens.
    internal val acceptActions = AcceptSuggestionActions(
        onReplace = { pendingById(model.value.accepting)?.let { decide(it, AcceptAs.Replace) } },
        onAdd = { pendingById(model.value.accepting)?.let { decide(it, AcceptAs.Add) } },
        onDismiss = { model.update { it.copy(accepting = null) } },
    )

    // Showing a day or the week also closes the suggestions list.
    internal val suggestionsActions = PlanSuggestionsActions(
        onShowAll = { model.update { it.copy(showSuggestions = true) } },
        onShowDay = { model.update { it.copy(showSuggestions = false, showWeek = false) } },
        onShowWeek = { model.update { it.copy(showSuggestions = false, showWeek = true) } },
        onDismissNotice = ::dismissNotice,
    )

    // ── the day and week actions ────────────────────────────────────────────

    internal val dayActions = DayPlanActions(
        onSelectDay = { i -> openAt(weekStartShown().plusDays(i.toLong())) },
        onPreviousWeek = { openAt(model.value.selected.minusWeeks(1)) },
        onNextWeek = { openAt(model.value.selected.plusWeeks(1)) },
        onToday = ::goToToday,
        onPreviousDay = { openAt(model.value.selected.minusDays(1)) },
        onNextDay = { openAt(model.value.selected.plusDays(1)) },
        onShowWeek = { model.update { it.copy(showWeek = true) } },
        onToggleEarlier = { model.update { it.copy(collapseEarlier = !it.collapseEarlier) } },
        onAddToSlot = { slot -> openAdd(slot) },
        onRemoveDish = { slot, dish -> dish.itemId?.let { removeFromMeal(slot, model.value.selected, it) } },
        onSuggest = ::openSuggest,
        onOpenSuggestion = { _, s -> s.id?.let(::openSuggestion) },
        onAcceptSuggestion = { _, s -> model.update { it.copy(accepting = s.id) } },
        onReact = { slot -> model.update { it.copy(reactionPickerSlot = if (it.reactionPickerSlot == slot) null else slot) } },
        onPlanNextDay = { openAt(model.value.selected.plusDays(1)) },
        onPickReaction = ::reactMeal,
        onDismissReactionPicker = { model.update { it.copy(reactionPickerSlot = null) } },
        onMoreReactions = { slot -> model.update { it.copy(reactionPickerSlot = null, emojiPickerSlot = slot) } },
        onDismissEmojiPicker = { model.update { it.copy(emojiPickerSlot = null) } },
        onShowReactions = ::openReactions,
        onLikeSuggestion = { _, s -> pendingById(s.id)?.let { toggleLike(it, !it.likedByMe) } },
        onWithdrawSuggestion = { _, s -> pendingById(s.id)?.let { decide(it, null) } },
        onDecideSuggestions = ::openSuggestions,
        onShowSuggestions = ::openSuggestions,
        onReactToSuggestion = { s, emoji -> s.id?.let { react(it, emoji) } },
        onMoreSuggestionEmoji = { s -> model.update { it.copy(suggestionEmoji = s.id) } },
        onShowSuggestionReactions = { s, focus -> showWhoReacted(s.id, focus) },
        onRefresh = ::refresh,
        onRetry = ::retry,
        onNoticeAction = ::retry,
        onDismissNotice = ::dismissNotice,
    )

    // Day indexes count from the selected day's week start. Opening a day leaves the week view
    // first. A past day's expansion toggles in and out of the set.
    internal val weekActions = WeekPlanActions(
        onShowDay = { model.update { it.copy(showWeek = false) } },
        onPreviousWeek = { openAt(model.value.selected.minusWeeks(1)) },
        onNextWeek = { openAt(model.value.selected.plusWeeks(1)) },
        onToday = ::goToToday,
        onOpenDay = { i ->
            model.update { it.copy(showWeek = false) }
            openAt(weekStartShown().plusDays(i.toLong()))
        },
        onAddDish = { i, slot -> openAdd(slot, weekStartShown().plusDays(i.toLong())) },
        onTogglePastDay = { i ->
            model.update { it.copy(expandedPastDays = if (i in it.expandedPastDays) it.expandedPastDays - i else it.expandedPastDays + i) }
        },
        onShowSuggestions = ::openSuggestions,
        onRefresh = ::refresh,
        onRetry = ::retry,
        onDismissNotice = ::dismissNotice,
    )

    // ── rendering ───────────────────────────────────────────────────────────

    private fun dayState(m: Model, date: LocalDate, neighbours: Boolean): DayPlanUiState {
        // The first loaded week that holds the date, the shown week first, so neighbour days can
        // come from cached weeks.
        val week = listOfNotNull(m.week).plus(m.nearby.values).firstOrNull { w -> w.days.any { it.date == date } }
        // The day itself, or null when no loaded week holds it.
        val plan = week?.days?.firstOrNull { it.date == date }
        // The week start of the date.
        val start = MealPlanner.weekStart(date)
        // An unloaded day renders as an empty placeholder with every slot open.
        val day = plan?.let { mapper.day(it, m.today, m.pending, m.now) } ?: mapper.placeholder(date, m.today)
        // The next-day line is only available when the next day is in the same loaded week.
        val next = week?.let { mapper.nextDay(it, date) }
        // An explicit status wins; otherwise Loading shows only when this day is missing during a
        // load, so a cached day stays visible while it loads.
        val status = m.loadStatus ?: if (plan == null && m.loading) PlanLoadStatus.Loading(uiText(R.string.plan_loading_plan))
        else PlanLoadStatus.Ready
        // The waiting count uses the week that was found.
        val waiting = waitingCount(m, week)
        // selectedDayIndex is the distance from the week start in days: a start on the 10th and a
        // date on the 12th give 2. Neighbour days are built one level deep, with neighbours off.
        return DayPlanUiState(
            day = day,
            weekDays = week?.let { mapper.pills(it) } ?: mapper.blankPills(start),
            selectedDayIndex = (date.toEpochDay() - start.toEpochDay()).toInt(),
            nextDayTitle = next?.first,
            nextDayDetail = next?.second,
            isAdmin = isAdmin,
            isPast = date < m.today,
            showPlannerDoors = true,
            collapseEarlier = m.collapseEarlier,
            nowSlot = if (date == m.today) mapper.nowSlot(m.now.atZone(zone).toLocalTime()) else null,
            reactionPickerSlot = m.reactionPickerSlot,
            emojiPickerSlot = m.emojiPickerSlot,
            status = status,
            refresh = m.refresh,
            notice = m.notice,
            weekLabel = mapper.rangeLabel(start, MealPlanner.weekStart(m.today)),
            weekRange = mapper.weekDates(start),
            showToday = date != m.today,
            dayNumber = date.toEpochDay(),
            previousDay = if (neighbours) dayState(m, date.minusDays(1), false) else null,
            followingDay = if (neighbours) dayState(m, date.plusDays(1), false) else null,
            suggestionsCount = waiting,
        )
    }

    /** Suggestions waiting for the admin in [week]: the server's counts, or the loaded ones. */
    private fun waitingCount(m: Model, week: WeekPlan?): Int? =
        maxOf(m.pending.size, week?.days?.sumOf { it.pendingSuggestions } ?: 0).takeIf { suggestionsOn && isAdmin && it > 0 }

    private fun weekState(m: Model): WeekPlanUiState {
        // The week of the selection.
        val start = MealPlanner.weekStart(m.selected)
        // The shown week counts only if it starts on that week; otherwise the cache is used, and
        // during a move to an unloaded week this is null.
        val week = m.week?.takeIf { it.startDate == start } ?: m.nearby[start]
        // An unloaded week renders seven placeholder days.
        val days = week?.days?.map { mapper.day(it, m.today, m.pending, m.now) }
            ?: (0L..6L).map { mapper.placeholder(start.plusDays(it), m.today) }
        // Loading shows only while no copy of the week is available.
        val status = m.loadStatus ?: if (week == null && m.loading) PlanLoadStatus.Loading(uiText(R.string.plan_loading_week))
        else PlanLoadStatus.Ready
        // Without a week, the total is seven days times the number of slots. nextWeekEmpty is true
        // only when the next week is cached and has nothing planned. weekNumber steps by one from
        // week to week because week starts are seven days apart.
        return WeekPlanUiState(
            title = mapper.weekTitle(start),
            rangeLabel = mapper.rangeLabel(start, MealPlanner.weekStart(m.today)),
            planned = week?.plannedCount ?: 0,
            total = week?.slotCount ?: (7 * MealSlot.entries.size),
            days = days,
            isAdmin = isAdmin,
            showPlannerDoors = true,
            nextWeekEmpty = m.nearby[start.plusWeeks(1)]?.plannedCount == 0,
            nowSlot = if (MealPlanner.weekStart(m.today) == start) mapper.nowSlot(m.now.atZone(zone).toLocalTime()) else null,
            expandedPastDays = m.expandedPastDays,
            status = status,
            refresh = m.refresh,
            notice = m.notice,
            pastDays = days.indices.filter { start.plusDays(it.toLong()) < m.today }.toSet(),
            showToday = MealPlanner.weekStart(m.today) != start,
            weekNumber = start.toEpochDay() / 7,
            suggestionsCount = waitingCount(m, week),
        )
    }

    private fun suggestionsState(m: Model): PlanSuggestionsUiState {
        // Pending suggestions are grouped by date in ascending order.
        val days = m.pending.groupBy { it.date }.toSortedMap().map { (date, list) ->
            val plan = dayOf(date)
            // Within each day, suggestions are grouped by slot and ordered by the comparator.
            PlanSuggestionsUiState.Day(
                date,
                list.groupBy { it.slot }.toSortedMap(MealSlotOrdinalComparator()).map { (slot, ss) ->
                    val entry = plan?.slot(slot)?.entry
                    // Each meal lists its suggestions through the mapper.
                    PlanSuggestionsUiState.Meal(
                        slot = slot,
                        dish = entry?.main?.meal?.let { Dish(it.name, it.imageUrl) },
                        sides = entry?.sides.orEmpty().map { it.meal.name },
                        suggestions = ss.map { mapper.suggestion(it, m.now) },
                    )
                },
            )
        }
        // The total counts every pending suggestion.
        return PlanSuggestionsUiState(m.pending.size, days, isAdmin, m.showWeek, notice = m.notice)
    }

    private fun suggestionState(m: Model, day: DayPlanUiState): SuggestionDetailUiState? {
        // The detail exists only while its suggestion is pending, so it closes as soon as the
        // suggestion leaves pending.
        val s = pendingById(m.suggestion) ?: return null
        // The detail is built from the pending suggestion.
        return SuggestionDetailUiState(
            day = day,
            slot = s.slot,
            dayLabel = nearDayLabel(s.date, m.today),
            suggestion = mapper.suggestion(s, m.now),
            insteadOf = s.currentMealName,
            likedBy = mapper.likedBy(s),
            comments = m.comments.map {
                // Comment authors are named through youOr, with their relative time.
                SuggestionCommentUi(youOr(it.author.displayName, it.author.id == me), mapper.ago(it.createdAt, m.now), it.body)
            },
            isAdmin = isAdmin,
            likedByYou = s.likedByMe,
            isMine = s.by.id == me,
            commentDraft = m.commentDraft,
            commentSending = m.commentSending,
            commentError = m.commentError,
            reactions = suggestionsOn,
        )
    }

    private fun acceptState(m: Model): AcceptSuggestionUiState? {
        // The accept choice exists only while the suggestion is pending.
        val s = pendingById(m.accepting) ?: return null
        // The suggestion's slot as currently loaded.
        val planned = dayOf(s.date)?.slot(s.slot)?.entry
        // The planned name comes from the loaded slot, then from the suggestion's own record, else
        // is empty. Adding is allowed unless the loaded entry is full, including when the day is
        // not loaded.
        return AcceptSuggestionUiState(
            slot = s.slot,
            dishName = s.meal.name,
            plannedName = planned?.main?.meal?.name ?: s.currentMealName.orEmpty(),
            dayLabel = nearDayLabel(s.date, m.today),
            whose = whoseSuggestion(s.by.id == me, s.by.displayName),
            canAdd = planned?.isFull != true,
        )
    }

    internal fun render(m: Model): PlanScreenState {
        // The selected day is rendered once with its neighbours and shared with the pick screen
        // and the suggestion detail.
        val day = dayState(m, m.selected, true)
        // Every part of the screen is built from the same model snapshot.
        return PlanScreenState(
            showWeek = m.showWeek,
            day = day,
            week = weekState(m),
            add = m.add,
            suggest = m.suggest?.copy(day = day),
            suggestion = suggestionState(m, day),
            reactions = m.reactions,
            acceptChoice = acceptState(m),
            suggestions = if (m.showSuggestions) suggestionsState(m) else null,
            suggestionEmoji = m.suggestionEmoji,
            suggestionEmojiMine = pendingById(m.suggestionEmoji)?.myReaction,
            whoReacted = m.whoReacted,
        )
    }

    // Started eagerly with a first render, so state has a value before anyone collects it.
    internal val state: StateFlow<PlanScreenState> =
        RenderedPlanFlow(model, this).stateIn(viewModelScope, SharingStarted.Eagerly, render(model.value))
}
