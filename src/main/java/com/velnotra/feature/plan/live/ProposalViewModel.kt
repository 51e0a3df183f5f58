/*
 * Runs a meal-plan proposal flow against a backend draft: an optional readiness check, an ask step
 * that gathers scope, meals and preferences, a draw, a review with per-slot edits and swaps, then
 * apply and conflict resolution. All state sits in one immutable Model inside a MutableStateFlow,
 * and each Model is rendered into a ProposalScreenState. Navigation that leaves the flow goes out
 * once through a buffered channel exposed as effects. Every edit replaces the local proposal only
 * with what the drafter returns, and change, redrawDay, apply, useMine and keepTheirs each return
 * early while busy is set. open has to run first, because most actions return early when the model
 * has no context or proposal.
 */
package com.velnotra.feature.plan.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.designsystem.component.planner.ProposedWeekSlot
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.plan.ApplyReport
import com.velnotra.domain.plan.DraftChange
import com.velnotra.domain.plan.MealPlanner
import com.velnotra.domain.plan.PlanDrafter
import com.velnotra.feature.plan.SwapFilters
import com.velnotra.feature.plan.day.PlanNotice
import com.velnotra.feature.plan.mealSlotOf
import com.velnotra.feature.plan.planner.PlanClash
import com.velnotra.feature.plan.planner.PlanScope
import com.velnotra.feature.plan.planner.PlannerActions
import com.velnotra.model.MealSlot
import com.velnotra.model.plan.PlanProposal
import com.velnotra.model.plan.PlannerReadiness
import com.velnotra.model.plan.ProposalCandidate
import com.velnotra.model.plan.ProposalEdit
import com.velnotra.model.plan.ProposalRequest
import com.velnotra.model.plan.ProposalScope
import com.velnotra.model.plan.ProposalSkipReason
import com.velnotra.model.plan.ProposalSlot
import com.velnotra.model.plan.ProposalSlotStatus
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText
import com.velnotra.model.text.youOrName
import java.time.LocalDate
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The propose-a-plan conversation, on the live draft ([PlanDrafter]). One
 * [StateFlow] model, one in-flight draw ([job]), and one-shot [effects] for
 * anything that hands over to another screen. [actions] pre-binds every
 * event so the screen never names the model.
 *
 * Every mutation of the draft (put in draft / use mine / keep theirs /
 * left empty / apply) goes to the backend, never to local state.
 */
class ProposalViewModel(
    private val drafter: PlanDrafter,
    private val planner: MealPlanner,
    private val meId: String,
    private val learnFirst: Boolean = false,
    private val celebrated: suspend () -> Boolean = { false },
    private val markCelebrated: suspend () -> Unit = {},
) : ViewModel() {
    // Starts the flow again from scratch. It cancels any pending readiness read or draw and drops
    // a stale retry, so an earlier attempt cannot write into the new session. Without learnFirst
    // it goes straight to the ask step.
    fun open(context: PlannerContext) {
        job?.cancel()
        noticeRetry = null
        if (!learnFirst) {
            ask(context)
            return
        }
        // Check readiness before asking; a failed read goes straight to the ask step.
        job = viewModelScope.launch {
            // A failed read is turned into null by the safe cast, and then goes to the ask step
            // below.
            val ready = drafter.readiness() as? Outcome.Success
            val readiness = ready?.value
            if (readiness != null && !readiness.ready) {
                model.value = Model(ProposalStep.Learning, context, readiness = readiness)
            } else if (readiness == null || readiness.daysNeeded + readiness.mealsNeeded <= 0) {
                ask(context)
            } else if (!celebrated()) {
                model.value = Model(ProposalStep.Ready, context, readiness = readiness)
            } else {
                ask(context)
            }
        }
    }

    // Replaces the whole model, so any earlier proposal, notice, error and choices are dropped.
    // The default scope follows context.startWeek: Week when it is set, Day otherwise.
    private fun ask(context: PlannerContext, scope: ProposalScope = if (context.startWeek) ProposalScope.Week else ProposalScope.Day) {
        model.value = Model(ProposalStep.Ask, context, choices = AskChoices(scope))
    }

    // Kotlin runs property initializers in declaration order. mapper and model must stay above
    // state, whose initializer calls render(model.value) while the object is being built.
    private val mapper = ProposalUiMapper()
    private val model = MutableStateFlow(Model())
    private var job: Job? = null
    // Holds the retry for the notice now on screen. It lives outside Model because it is a lambda.
    // showNotice sets it, and dismissNotice, close, open, draw, change and apply clear it.
    private var noticeRetry: (() -> Unit)? = null

    // trySend on this buffered channel does not suspend; it fails when the buffer is full.
    // receiveAsFlow hands each event to a single collector.
    private val events = Channel<ProposalEvent>(Channel.BUFFERED)
    val effects = events.receiveAsFlow()

    /** Marks the celebration seen and asks for a week plan. */
    fun readySuggest() {
        // Without a context nothing is marked and no ask step opens.
        val context = model.value.context ?: return
        // Launched straight in viewModelScope rather than as job, so a later close or open does
        // not cancel the write.
        viewModelScope.launch { markCelebrated() }
        ask(context, ProposalScope.Week)
    }

    /** Marks the celebration seen and closes the planner. */
    fun readyLater() {
        viewModelScope.launch { markCelebrated() }
        // An empty Model has a null step, which renders as an empty screen state.
        model.value = Model()
    }

    fun closeLearning() {
        job?.cancel()
        model.value = Model()
    }

    // Passes ProposalScreenState arguments by position. Each step fills only its own position and
    // leaves the others null, so the argument order must match that constructor.
    internal fun render(m: Model): ProposalScreenState {
        val proposal = m.proposal
        return when (m.step) {
            null -> ProposalScreenState()
            ProposalStep.Learning -> ProposalScreenState(
                m.step, null, null, null, null, null, null, null, null, null,
                m.readiness?.let { learningUi(it) },
            )
            ProposalStep.Ready -> ProposalScreenState(
                m.step, null, null, null, null, null, null, null, null, null, null,
                m.readiness?.let { PlannerReadyUi(it.daysLearned, it.mealsLearned) },
            )
            ProposalStep.Ask -> ProposalScreenState(
                m.step,
                m.context?.let { mapper.ask(it, m.choices, m.askError) },
            )
            ProposalStep.Drafting -> ProposalScreenState(
                m.step, null,
                m.drawing?.let { mapper.drafting(it) },
            )
            ProposalStep.Review -> {
                // A review without a proposal renders as closed rather than failing.
                if (proposal == null) return ProposalScreenState()
                // The swap drawer is built only while its key still resolves to a slot in the
                // current proposal. If a refreshed proposal lacks that slot, the drawer
                // disappears.
                val swapSheet = m.swap?.let { s ->
                    m.slot(s.key)?.let {
                        mapper.swap(it, s.side, s.candidates, s.filter, s.query, s.chosenId, s.loading, s.error)
                    }
                }
                // Exactly one of the day or week review is built, chosen by the proposal's scope.
                val reviewDay = if (proposal.scope == ProposalScope.Day) mapper.reviewDay(proposal, m.notice, m.busy) else null
                val reviewWeek = if (proposal.scope == ProposalScope.Week) mapper.reviewWeek(proposal, m.notice, m.busy) else null
                // The swap drawer replaces the slot sheet while it is open.
                val slotSheet = if (swapSheet == null) {
                    // Only a filled slot gets a sheet. When an edit empties the slot, its sheet
                    // stops rendering even though sheet still holds the key.
                    m.slot(m.sheet)?.takeIf { it.fill }?.let { mapper.slotSheet(proposal, it) }
                } else {
                    null
                }
                ProposalScreenState(m.step, null, null, reviewDay, reviewWeek, slotSheet, swapSheet)
            }
            ProposalStep.Applied -> ProposalScreenState(
                m.step, null, null, null, null, null, null,
                proposal?.let { mapper.applied(it) },
            )
            ProposalStep.Conflicts -> ProposalScreenState(
                m.step, null, null, null, null, null, null, null,
                proposal?.let { mapper.conflicts(it, m.owners, m.notice, m.busy) },
            )
            ProposalStep.NotEnough -> ProposalScreenState(
                m.step, null, null, null, null, null, null, null, null,
                m.notEnough?.let { (have, need) -> mapper.notEnough(m.choices.scope, have, need) },
            )
        }
    }

    // Eager sharing with an initial render means state.value is valid before anyone collects it.
    val state: StateFlow<ProposalScreenState> = model
        .map { render(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, render(model.value))

    // Builds the screen's callbacks by position, so their order must match PlannerActions'
    // constructor. The notice action reads noticeRetry before dismissNotice clears it. The undo
    // entry passes a null undo, so an undo cannot itself be undone.
    val actions: PlannerActions = PlannerActions(
        ::close,
        ::closeTop,
        { s -> updateChoices { it.copy(scope = if (s == PlanScope.Week) ProposalScope.Week else ProposalScope.Day) } },
        { slot ->
            updateChoices {
                // Toggles the meal: it is removed if chosen and added if not.
                it.copy(slots = if (slot in it.slots) it.slots - slot else it.slots + slot)
            }
        },
        { v -> updateChoices { it.copy(keepPlanned = v) } },
        { v -> updateChoices { it.copy(preferFavourites = v) } },
        { v -> updateChoices { it.copy(avoidRecent = v) } },
        ::drawFromAsk,
        { model.update { it.copy(step = ProposalStep.Ask, askError = null, sheet = null, swap = null) } },
        { slot -> dayKey(slot)?.let { key -> model.update { it.copy(sheet = key) } } },
        { slot -> keyFor(slot)?.let { openSwap(it, side = false) } },
        { slot -> keyFor(slot)?.let { leaveEmpty(it) } },
        { slot, name -> keyFor(slot)?.let { removeSide(it, name) } },
        { slot -> keyFor(slot)?.let { openSwap(it, side = true) } },
        ::redrawDay,
        { date, ws -> weekKey(date, ws)?.let { openWeekSlot(it) } },
        { date, ws -> weekKey(date, ws)?.let { openSwap(it, side = false) } },
        ::apply,
        { model.value.proposal?.let { draw(it.request) } },
        ::discard,
        { model.value.sheet?.let { openSwap(it, side = true) } },
        { model.value.sheet?.let { leaveEmpty(it) } },
        { model.value.sheet?.let { leaveEmpty(it) } },
        { model.value.undo?.let { change(listOf(it), null) } },
        { model.update { it.copy(sheet = null) } },
        { q -> updateSwap { it.copy(query = q) } },
        { f -> updateSwap { it.copy(filter = f.id, chosenId = null) } },
        ::choose,
        ::putInDraft,
        { clash -> clashSlot(clash)?.let { keepTheirs(listOf(it)) } },
        { clash -> clashSlot(clash)?.let { useMine(it) } },
        {
            // Keeps the other side's version for every filled slot still in conflict, in one
            // backend call.
            model.value.proposal?.let { p -> keepTheirs(p.slots.filter { s -> s.fill && s.status == ProposalSlotStatus.Conflict }) }
        },
        { finish(true) },
        { finish(false); events.trySend(ProposalEvent.OpenGrocery) },
        { close(); events.trySend(ProposalEvent.OpenRecipes) },
        { close(); events.trySend(ProposalEvent.OpenRecipes) },
        { val r = noticeRetry; dismissNotice(); r?.invoke() },
        ::dismissNotice,
    )

    private fun updateChoices(f: (AskChoices) -> AskChoices) {
        // Any change to the choices clears the ask error, so an error such as "no meal chosen"
        // goes away once the user acts.
        model.update { it.copy(choices = f(it.choices), askError = null) }
    }

    private fun updateSwap(f: (Swap) -> Swap) {
        // Does nothing when the drawer is closed, so a candidates result that arrives after
        // closing does not reopen it.
        model.update { it.copy(swap = it.swap?.let(f)) }
    }

    internal fun dismissNotice() {
        // The retry is cleared together with the notice, so the retry action cannot run a handler
        // from a notice that is gone.
        noticeRetry = null
        model.update { it.copy(notice = null) }
    }

    private fun showNotice(notice: PlanNotice, retry: (() -> Unit)?) {
        noticeRetry = retry
        // It also clears busy, so every write path that ends in a notice releases the busy gate.
        model.update { it.copy(notice = notice, busy = false) }
    }

    // Closes the top layer first, in priority order: swap drawer, then slot sheet, then a running
    // draw, then the saved steps. Anything else closes the whole flow.
    internal fun closeTop() {
        val m = model.value
        when {
            m.swap != null -> model.update { it.copy(swap = null) }
            m.sheet != null -> model.update { it.copy(sheet = null) }
            m.step == ProposalStep.Drafting -> {
                // Cancelling the job stops the draw from landing after the user has gone back to
                // Ask.
                job?.cancel()
                model.update { it.copy(step = ProposalStep.Ask) }
            }
            // Apply has already written to the plan in both steps, so leaving reports the change
            // to home instead of closing silently.
            m.step == ProposalStep.Applied || m.step == ProposalStep.Conflicts -> {
                // Already saved: hand the change back to home.
                finish(false)
            }
            else -> close()
        }
    }

    internal fun close() {
        // Only job is cancelled: the readiness read or the draw. Writes launched directly in
        // viewModelScope are not tied to it.
        job?.cancel()
        noticeRetry = null
        model.value = Model()
    }

    /** Closes and tells home which plan changed; a week draft always opens the week. */
    private fun finish(openWeek: Boolean) {
        // Captured before close resets the model to empty.
        val saved = model.value.proposal
        close()
        saved?.let {
            // A week proposal always opens the week, even from finish(false). No toast text is
            // passed here, unlike done.
            events.trySend(ProposalEvent.PlanChanged(it.startDate, openWeek || it.scope == ProposalScope.Week, null))
        }
    }

    // -- Keys ---------------------------------------------------------------

    /** The slot on the proposal's first day. */
    private fun dayKey(slot: MealSlot): SlotKey? {
        // Always uses startDate, so for a week proposal this points at its first day.
        val proposal = model.value.proposal ?: return null
        return SlotKey(proposal.startDate, slot)
    }

    /** The open sheet's key when it is this slot, else the first day's. */
    private fun keyFor(slot: MealSlot): SlotKey? =
        model.value.sheet?.takeIf { it.slot == slot } ?: dayKey(slot)

    private fun weekKey(date: LocalDate, slot: ProposedWeekSlot): SlotKey? {
        val proposal = model.value.proposal ?: return null
        // A date outside the proposal's days gives no key, so a tap on it is ignored.
        if (proposal.days.none { it.date == date }) return null
        // A week slot key that maps to no MealSlot is ignored.
        val mealSlot = mealSlotOf(slot.key) ?: return null
        return SlotKey(date, mealSlot)
    }

    /** A week-card tap: open a filled slot's sheet, refill an empty one,
     * leave an applied one alone. */
    private fun openWeekSlot(key: SlotKey) {
        // The slot lookup fails when the key is not in the proposal, and then the tap does
        // nothing.
        val slot = model.value.slot(key) ?: return
        when {
            slot.fill -> model.update { it.copy(sheet = key) }
            // An empty slot that is not yet applied opens the drawer to choose a main. An applied
            // empty slot has no branch, so nothing happens.
            slot.status != ProposalSlotStatus.Applied -> openSwap(key, side = false)
        }
    }

    // Matches the clash the screen shows back to a conflicting slot through the mapper's key. The
    // first matching slot wins.
    private fun clashSlot(clash: PlanClash): ProposalSlot? =
        model.value.proposal?.slots?.firstOrNull {
            it.status == ProposalSlotStatus.Conflict && mapper.clashKey(it) == clash.key
        }

    // -- Draw ---------------------------------------------------------------

    internal fun drawFromAsk() {
        // Without a context there is nothing to ask about, so the draw is skipped.
        val m = model.value
        val context = m.context ?: return
        // No draw is started with no meals chosen; the ask step shows an error instead.
        if (m.choices.slots.isEmpty()) {
            model.update { it.copy(askError = uiText(com.velnotra.feature.plan.R.string.plan_ask_error_no_meal)) }
            return
        }
        draw(m.choices.request(context))
    }

    // Cancels any earlier draw, so only the newest request can land. It then resets the sheet,
    // drawer, notice and undo, because none of them apply to a new draft.
    private fun draw(request: ProposalRequest) {
        job?.cancel()
        noticeRetry = null
        model.update {
            it.copy(
                step = ProposalStep.Drafting,
                drawing = request,
                askError = null,
                notice = null,
                sheet = null,
                swap = null,
                undo = null,
            )
        }
        // Stored as job, so closeTop or close can cancel it while the step is Drafting.
        job = viewModelScope.launch {
            when (val draw = drafter.draw(request)) {
                is Outcome.Success -> {
                    val proposal = draw.value
                    when {
                        // At least one filled slot is enough to review, even if other slots were
                        // skipped.
                        proposal.slots.any { it.fill } -> {
                            model.update { it.copy(step = ProposalStep.Review, proposal = proposal, busy = false) }
                        }
                        // Nothing could be suggested: the library is too small.
                        proposal.slots.any { it.skipReason == ProposalSkipReason.NothingToSuggest } -> {
                            // The needed size falls back to the local floor by scope. A week draw
                            // with libraryMealCount 7 gives 7 to 20; a day draw with 2 gives 2 to
                            // 4.
                            model.update {
                                it.copy(
                                    step = ProposalStep.NotEnough,
                                    proposal = proposal,
                                    notEnough = proposal.libraryMealCount to
                                        (if (request.scope == ProposalScope.Week) WEEKLY_LIBRARY_FLOOR else DAILY_LIBRARY_FLOOR),
                                )
                            }
                        }
                        else -> {
                            // Every chosen slot is already planned.
                            model.update {
                                it.copy(
                                    step = ProposalStep.Ask,
                                    askError = uiText(com.velnotra.feature.plan.R.string.plan_ask_error_all_planned),
                                )
                            }
                        }
                    }
                }
                is Outcome.Failure -> {
                    val error = draw.error
                    // The backend's "library too small" rejection shows the same screen as an
                    // empty draw.
                    if (error is DataError.Rejected && error.code == "PLAN_PROPOSAL_LIBRARY_TOO_SMALL") {
                        // The server's recommended value overrides the local floor. With no
                        // details, a day draw gives 0 to 4, because a missing activeMealCount
                        // defaults to 0.
                        val floor = error.details["recommended"]
                            ?: if (request.scope == ProposalScope.Week) WEEKLY_LIBRARY_FLOOR else DAILY_LIBRARY_FLOOR
                        model.update {
                            it.copy(
                                step = ProposalStep.NotEnough,
                                notEnough = (error.details["activeMealCount"] ?: 0) to floor,
                            )
                        }
                    } else {
                        // Any other failure goes back to Ask with the described error. The last
                        // flag is true only for the offline error.
                        val copy = ErrorCopy.describe(error)
                        model.update {
                            it.copy(
                                step = ProposalStep.Ask,
                                askError = askDrawFailed(copy.title, copy.body, error == DataError.Offline),
                            )
                        }
                    }
                }
            }
        }
    }

    // Closes first so the screen leaves at once. The backend discard runs in viewModelScope
    // outside job, so close does not cancel it.
    internal fun discard() {
        val saved = model.value.proposal
        close()
        saved?.let { viewModelScope.launch { drafter.discard(it) } }
    }

    // -- Mutations (always backend) ----------------------------------------

    /** The edit that restores [slot]'s current state, for Undo. */
    private fun restoreEdit(slot: ProposalSlot): ProposalEdit =
        if (slot.fill && slot.main != null)
            // A filled slot with a main restores as a Fill with the same main and side ids.
            // Anything else restores as a Skip.
            ProposalEdit.Fill(slot.date, slot.slot, slot.main!!.id, slot.sides.map { it.id })
        else
            ProposalEdit.Skip(slot.date, slot.slot)

    // Runs one backend edit at a time and does nothing without a proposal or while busy. On
    // success the returned proposal replaces the local one, the undo is stored and then runs. The
    // retry calls change again, so it reads the latest proposal rather than this one.
    private fun change(edits: List<ProposalEdit>, undo: ProposalEdit?, then: (PlanProposal) -> Unit = {}) {
        val proposal = model.value.proposal ?: return
        if (model.value.busy) return
        noticeRetry = null
        model.update { it.copy(busy = true, notice = null) }
        viewModelScope.launch {
            // Sends the proposal captured above, so the backend can tell whether the draft changed
            // since.
            when (val result = drafter.edit(proposal, edits)) {
                is DraftChange.Changed -> {
                    // then runs only on success, after the new proposal is in the model, so its
                    // notice reflects the updated draft.
                    model.update { it.copy(proposal = result.proposal, busy = false, undo = undo) }
                    then(result.proposal)
                }
                is DraftChange.Conflict -> {
                    // On a conflict the fresh proposal is used when given, and the sheet and
                    // drawer close because their slot may have changed. busy is released by
                    // showNotice just below.
                    model.update { it.copy(proposal = result.fresh ?: it.proposal, sheet = null, swap = null) }
                    showNotice(
                        PlanNotice(
                            uiText(com.velnotra.feature.plan.R.string.plan_draft_notice_changed),
                            uiText(com.velnotra.feature.plan.R.string.plan_draft_notice_changed_editing),
                        ),
                        null,
                    )
                }
                is DraftChange.Failed -> failed(result.error, uiText(com.velnotra.feature.plan.R.string.plan_draft_notice_change_failed)) {
                    // Retries with the same edits and undo. Each retry passes the busy check
                    // again.
                    change(edits, undo, then)
                }
            }
        }
    }

    /**
     * A write failed:
     * - a draft the server no longer has open (`PLAN_PROPOSAL*`) can only be
     *   drawn anew, so the notice offers a fresh draw;
     * - anything else offers one more try only when the error is retryable.
     */
    private fun failed(e: DataError, title: UiText, retry: () -> Unit) {
        // Describes the error once, and both branches use its body.
        val copy = ErrorCopy.describe(e)
        // These codes mean the draft is no longer open on the server, so retrying the edit cannot
        // succeed and only a fresh draw helps.
        if ((e is DataError.NotFound && e.code.startsWith("PLAN_PROPOSAL")) ||
            (e is DataError.Rejected && e.code == "PLAN_PROPOSAL_NOT_OPEN")
        ) {
            // Without a proposal request the notice has no action label, and its retry does
            // nothing.
            val request = model.value.proposal?.request
            showNotice(
                PlanNotice(
                    copy.title,
                    copy.body,
                    request?.let { uiText(com.velnotra.feature.plan.R.string.plan_draft_notice_draw_new) },
                ),
            ) { request?.let { draw(it) } }
            // Returning here keeps the generic notice from replacing the draw-new one.
            return
        }
        // The "try again" label appears only when the error is retryable. The retry lambda is
        // stored either way.
        showNotice(
            PlanNotice(title, copy.body, uiText(com.velnotra.feature.plan.R.string.plan_notice_try_again).takeIf { copy.retryable }),
            retry,
        )
    }

    private fun leaveEmpty(key: SlotKey) {
        val slot = model.value.slot(key) ?: return
        // The undo is taken from the slot's state before the skip, so it restores exactly what was
        // there.
        val undo = restoreEdit(slot)
        // The sheet closes before the write, because a skipped slot no longer renders a sheet
        // anyway.
        model.update { it.copy(sheet = null) }
        // After a successful skip, the notice's action reapplies the saved state with no further
        // undo.
        change(listOf(ProposalEdit.Skip(key.date, key.slot)), undo) {
            showNotice(
                PlanNotice(
                    leftEmptyTitle(key.slot),
                    uiText(com.velnotra.feature.plan.R.string.plan_draft_notice_left_empty_body),
                    uiText(com.velnotra.feature.plan.R.string.plan_draft_notice_undo),
                ),
            ) { change(listOf(undo), null) }
        }
    }

    private fun removeSide(key: SlotKey, name: String) {
        val slot = model.value.slot(key) ?: return
        // A slot without a main has no sides to edit.
        val main = slot.main ?: return
        // Removes every side with this name. Sides A and B with the name B give a Fill with the
        // same main and side A alone.
        val sides = slot.sides.filter { it.name != name }
        change(
            listOf(ProposalEdit.Fill(key.date, key.slot, main.id, sides.map { it.id })),
            undo = restoreEdit(slot),
        )
    }

    // Redraws one day through the backend. It returns early for a date outside the proposal or
    // while busy.
    internal fun redrawDay(date: LocalDate) {
        val proposal = model.value.proposal ?: return
        if (proposal.days.none { it.date == date }) return
        // The label is computed up front so the failure title can name the day.
        val day = mapper.dayLabel(date)
        if (model.value.busy) return
        model.update { it.copy(busy = true, notice = null) }
        viewModelScope.launch {
            // Sends the proposal captured above, so the backend can tell whether the draft changed
            // since.
            when (val change = drafter.redrawDay(proposal, date)) {
                is DraftChange.Changed ->
                    model.update { it.copy(proposal = change.proposal, busy = false, undo = null) }
                is DraftChange.Conflict -> {
                    // busy is released by showNotice just below.
                    model.update { it.copy(proposal = change.fresh ?: it.proposal) }
                    showNotice(
                        PlanNotice(
                            uiText(com.velnotra.feature.plan.R.string.plan_draft_notice_changed),
                            uiText(com.velnotra.feature.plan.R.string.plan_draft_notice_changed_redrawing),
                        ),
                        null,
                    )
                }
                is DraftChange.Failed ->
                    failed(change.error, redrawFailedTitle(day)) { redrawDay(date) }
            }
        }
    }

    // -- Swap ---------------------------------------------------------------

    private fun openSwap(key: SlotKey, side: Boolean) {
        // The drawer opens at once in its loading state, on the first filter for mains or sides.
        val proposal = model.value.proposal ?: return
        // The slot is read from the current proposal. An unknown key opens no drawer and fetches
        // nothing.
        val slot = model.value.slot(key) ?: return
        model.update {
            it.copy(swap = Swap(key = key, side = side, filter = SwapFilters.of(side).first().id))
        }
        viewModelScope.launch {
            // The result lands only if the drawer is still on the same key. Closing the drawer or
            // moving it to another slot drops a late result.
            when (val result = drafter.candidates(proposal, slot)) {
                is Outcome.Success -> updateSwap { s ->
                    if (s.key == key) s.copy(candidates = result.value, loading = false) else s
                }
                is Outcome.Failure -> updateSwap { s ->
                    if (s.key == key) s.copy(loading = false, error = ErrorCopy.describeLoad(result.error, LoadTarget.OtherDishes).body) else s
                }
            }
        }
    }

    // Looks the name up only among the options the current filter and query show, taking the first
    // match. A name not shown is ignored.
    internal fun choose(name: String) {
        val m = model.value
        val swap = m.swap ?: return
        val slot = m.slot(swap.key) ?: return
        val option = mapper.swapOptions(slot, swap.side, swap.candidates, swap.filter, swap.query)
            .firstOrNull { it.meal.name == name } ?: return
        updateSwap { it.copy(chosenId = option.meal.id) }
    }

    /** Writes the chosen dish into the draft, as the main or as an extra side. */
    internal fun putInDraft() {
        val m = model.value
        val swap = m.swap ?: return
        val slot = m.slot(swap.key) ?: return
        val mealId = swap.chosenId ?: return
        val edit = if (swap.side) {
            // A side can only be added to a slot that has a main.
            val main = slot.main ?: return
            // Appends the dish, drops duplicates and keeps at most five sides. Sides a, b, c, d, e
            // plus f stay a, b, c, d, e. Sides a, b plus a stay a, b.
            ProposalEdit.Fill(slot.date, slot.slot, main.id, (slot.sides.map { it.id } + mealId).distinct().take(5))
        } else {
            // A dish chosen as the main is removed from the sides so it does not appear twice.
            // Main m with sides [x, y] and x chosen gives main x with sides [y].
            ProposalEdit.Fill(slot.date, slot.slot, mealId, slot.sides.map { it.id }.filter { it != mealId })
        }
        // The drawer closes before the write. The undo restores the slot as it was before the
        // choice.
        model.update { it.copy(swap = null) }
        change(listOf(edit), restoreEdit(slot))
    }

    // -- Apply / conflicts ---------------------------------------------------

    internal fun apply() {
        // Does nothing without a proposal or while busy.
        val proposal = model.value.proposal ?: return
        if (model.value.busy) return
        noticeRetry = null
        // The sheet and drawer close because the step will change after the apply.
        model.update { it.copy(busy = true, notice = null, sheet = null, swap = null) }
        viewModelScope.launch {
            // Success goes through settle, which either finishes or opens the conflict sheet. A
            // failure offers a retry that runs apply again.
            when (val result = drafter.apply(proposal)) {
                is Outcome.Success -> settle(result.value)
                is Outcome.Failure ->
                    failed(result.error, uiText(com.velnotra.feature.plan.R.string.plan_draft_notice_apply_failed)) { apply() }
            }
        }
    }

    private fun useMine(slot: ProposalSlot) {
        val proposal = model.value.proposal ?: return
        if (model.value.busy) return
        // busy is set before the backend call, so a second tap returns early until this call ends.
        model.update { it.copy(busy = true, notice = null) }
        viewModelScope.launch {
            when (val use = drafter.useMine(proposal, slot)) {
                is Outcome.Success -> {
                    // Read before settle so the check uses this report's clashes. The notice is
                    // shown after settle, so it stays on top of the conflict step.
                    val stillClashes = use.value.clashes.any { it.date == slot.date && it.slot == slot.slot }
                    settle(use.value)
                    // The slot was changed again after the pick; say so.
                    if (stillClashes) {
                        showNotice(
                            PlanNotice(
                                changedAgainTitle(mapper.dayLabel(slot.date), slot.slot),
                                uiText(com.velnotra.feature.plan.R.string.plan_draft_notice_changed_again_body),
                            ),
                            null,
                        )
                    }
                }
                is Outcome.Failure -> failed(use.error, writeFailedTitle(slot.slot)) { useMine(slot) }
            }
        }
    }

    private fun keepTheirs(slots: List<ProposalSlot>) {
        val proposal = model.value.proposal ?: return
        // An empty list, such as a "keep all" with no conflicts left, sends nothing.
        if (slots.isEmpty() || model.value.busy) return
        model.update { it.copy(busy = true, notice = null) }
        viewModelScope.launch {
            when (val keep = drafter.keepTheirs(proposal, slots)) {
                is DraftChange.Changed -> {
                    // Clears busy before checking whether any filled conflict is still undecided.
                    model.update { it.copy(proposal = keep.proposal, busy = false) }
                    // Conflicts still undecided keep the conflict sheet open.
                    if (keep.proposal.slots.any { it.fill && it.status == ProposalSlotStatus.Conflict }) return@launch
                    // Runs only once no filled slot is left in conflict.
                    done(keep.proposal)
                }
                is DraftChange.Conflict -> {
                    // busy is released by showNotice just below.
                    model.update { it.copy(proposal = keep.fresh ?: it.proposal) }
                    showNotice(
                        PlanNotice(
                            uiText(com.velnotra.feature.plan.R.string.plan_draft_notice_changed),
                            uiText(com.velnotra.feature.plan.R.string.plan_draft_notice_changed_deciding),
                        ),
                        null,
                    )
                }
                is DraftChange.Failed ->
                    failed(keep.error, uiText(com.velnotra.feature.plan.R.string.plan_draft_notice_keep_failed)) { keepTheirs(slots) }
            }
        }
    }

    /** After a successful apply/resolve: done, or the conflict sheet. */
    private suspend fun settle(report: ApplyReport) {
        // Without clashes the save is complete and done decides between a toast and the summary.
        if (report.clashes.isEmpty()) {
            model.update { it.copy(busy = false, proposal = report.proposal) }
            done(report.proposal)
        } else {
            // Name who changed each clashing slot meanwhile.
            val found = owners(report.clashes)
            // New owner names merge over earlier ones, so a slot that clashes again shows its
            // latest changer.
            model.update {
                it.copy(
                    busy = false,
                    proposal = report.proposal,
                    step = ProposalStep.Conflicts,
                    owners = it.owners + found,
                )
            }
        }
    }

    /** Who changed each clash slot meanwhile — one day read per distinct
     * date, returned as a value. A failed read leaves that day's entries
     * out, so the line names no one. */
    private suspend fun owners(clashes: List<ProposalSlot>): Map<Pair<LocalDate, MealSlot>, UiText> {
        val found = mutableMapOf<Pair<LocalDate, MealSlot>, UiText>()
        // One day read per distinct date. Clashes on Monday lunch, Monday dinner and Tuesday lunch
        // need two reads.
        for (date in clashes.map { it.date }.distinct()) {
            val day = (planner.day(date) as? Outcome.Success)?.value ?: continue
            for (slot in clashes.filter { it.date == date }) {
                // A slot whose entry has no updater is left out and names no one.
                val updater = day.slot(slot.slot).entry?.updatedBy ?: continue
                // youOrName gets whether the updater is the current user, along with the updater's
                // name.
                found[slot.date to slot.slot] = youOrName(updater.id == meId, updater.displayName)
            }
        }
        return found
    }

    /** Save complete. A single day that landed clean closes with a toast;
     * otherwise the applied summary is shown. */
    private fun done(saved: PlanProposal) {
        // Any filled slot that failed to save means the summary must be shown.
        val failed = saved.slots.any { it.fill && it.status == ProposalSlotStatus.Failed }
        if (saved.scope == ProposalScope.Day && !failed) {
            // Counts the slots that saved. A clean day with three applied slots closes with a
            // toast for 3.
            val filled = saved.slots.count { it.status == ProposalSlotStatus.Applied }
            close()
            events.trySend(ProposalEvent.PlanChanged(saved.startDate, false, draftAppliedToast(filled)))
        } else {
            // Week proposals and days with failures stay open on the applied summary, and the
            // notice is cleared.
            model.update { it.copy(step = ProposalStep.Applied, notice = null) }
        }
    }

    /** All planner state; [drawing] is the request the pending draw carries. */
    internal data class Model(
        val step: ProposalStep? = null,
        val context: PlannerContext? = null,
        val choices: AskChoices = AskChoices(ProposalScope.Day),
        val askError: UiText? = null,
        val drawing: ProposalRequest? = null,
        val proposal: PlanProposal? = null,
        val notice: PlanNotice? = null,
        /** A write is in flight — gates drawer buttons and double-fires. */
        val busy: Boolean = false,
        val sheet: SlotKey? = null,
        val swap: Swap? = null,
        val undo: ProposalEdit? = null,
        /** Clash slot → who changed it meanwhile, for the conflict sheet. */
        val owners: Map<Pair<LocalDate, MealSlot>, UiText> = emptyMap(),
        val notEnough: Pair<Int, Int>? = null,
        val readiness: PlannerReadiness? = null,
    ) {
        /**
         * A null key, such as a closed sheet, gives no slot.
         */
        fun slot(key: SlotKey?): ProposalSlot? {
            key ?: return null
            return proposal?.slot(key.date, key.slot)
        }
    }

    /** A proposal slot by day and meal. */
    internal data class SlotKey(val date: LocalDate, val slot: MealSlot)

    /** The "changing one dish" drawer. */
    internal data class Swap(
        val key: SlotKey,
        val side: Boolean,
        val filter: String,
        val query: String = "",
        val candidates: List<ProposalCandidate> = emptyList(),
        val chosenId: String? = null,
        val loading: Boolean = true,
        val error: UiText? = null,
    )

    private companion object {
        // Library sizes a draw needs, used when the server gives no numbers.
        const val DAILY_LIBRARY_FLOOR = 4
        /**
         * Used only when a draw reports too small a library without the server's own recommended
         * size.
         */
        const val WEEKLY_LIBRARY_FLOOR = 20
    }
}
