package com.velnotra.feature.home.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.onboarding.NotifyCard
import com.velnotra.data.repository.FamilyRepository
import com.velnotra.data.repository.MealLibraryRepository
import com.velnotra.data.repository.MealPlanRepository
import com.velnotra.data.repository.SuggestionRepository
import com.velnotra.designsystem.component.feedback.RefreshOutcome
import com.velnotra.designsystem.component.suggest.SuggestionFace
import com.velnotra.designsystem.component.suggest.burstPeople
import com.velnotra.designsystem.component.suggest.reactionChips
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.error.titleThenBody
import com.velnotra.domain.plan.FamilySuggestions
import com.velnotra.domain.plan.ReactionChoices
import com.velnotra.domain.plan.SuggestionDecision
import com.velnotra.domain.plan.reactionAfterTap
import com.velnotra.domain.plan.withMyReaction
import com.velnotra.feature.home.R
import com.velnotra.feature.home.ui.HomeStatus
import com.velnotra.feature.home.ui.HomeUiState
import com.velnotra.model.Features
import com.velnotra.model.family.FamilyMember
import com.velnotra.model.plan.AcceptAs
import com.velnotra.model.plan.PersonRef
import com.velnotra.model.plan.PlanSuggestion
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.RelativeTimeStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.dateText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.namesText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.relativeTime
import com.velnotra.model.text.uiText
import com.velnotra.model.text.youAsName
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * In milliseconds: 300 is three tenths of a second.
 */
private const val CHANGE_SETTLE_MS = 300L

class HomeViewModel(
    private val plan: MealPlanRepository,
    private val family: FamilyRepository,
    private val suggestions: SuggestionRepository,
    private val library: MealLibraryRepository,
    private val familyId: String,
    private val me: String,
    private val firstName: String,
    private val isAdmin: Boolean,
    private val zone: ZoneId,
    private val clock: () -> Instant = Instant::now,
    private val unreadInbox: (suspend () -> Outcome<Int>)? = null,
    /** Count of new follow news; null leaves it at zero. */
    private val newFollowers: (suspend () -> Outcome<Int>)? = null,
    /** Marks the follow news seen. */
    private val markFollowersSeen: suspend () -> Unit = {},
    /** Household size for the invite nudge; null keeps the nudge hidden. */
    private val memberCount: (suspend () -> Outcome<Int>)? = null,
    /**
     * Pending invitations, for the invite nudge: it shows only when there are none.
     * Null skips this check.
     */
    private val pendingInvites: (suspend () -> Outcome<Int>)? = null,
    /** Local data changes for this household; a burst of them is debounced into one reload. */
    private val backOnline: Flow<Long> = emptyFlow(),
    /** The notifications nudge, mapped into [notifyCardDue]. */
    notifyCard: Flow<NotifyCard> = emptyFlow(),
    /** Puts the notifications nudge away until the given date. */
    private val signalCard: suspend (LocalDate, Boolean) -> Unit = { _, _ -> },
    /** Feature flags; family suggestions turn on the pill and the review. */
    features: Features = Features(),
    /** Family members, for the faces of suggestion authors and reactors. */
    private val voters: (suspend () -> Outcome<List<FamilyMember>>)? = null,
    /** Whether the pill's learning label has been seen before; read once. */
    private val suggestHintLearned: Flow<Boolean> = flowOf(true),
    private val markSuggestHintLearned: suspend () -> Unit = {},
    /** Ids of suggestions whose reaction burst has already played. */
    private val burstsPlayed: Flow<Set<String>> = flowOf(emptySet()),
    private val markBurstPlayed: suspend (rowId: String) -> Unit = {},
    private val myName: String = "",
) : ViewModel() {

    private var labelLearned: Boolean? = null
    private var labelMarked: Boolean = false

    // The running load, so refresh() doesn't start a second one.
    private var loading: Job? = null

    // Read once, at construction.
    private val suggestionsOn = features.familySuggestions
    // Accepts, declines and reactions on suggestions.
    private val decisions = FamilySuggestions(familyId, suggestions, plan)

    /** The suggestions waiting for a decision, for the pill and the review. */
    private var waiting: List<PlanSuggestion> = emptyList()
    // Family members by user id, for faces.
    private var people: Map<String, FamilyMember> = emptyMap()
    /** Suggestion ids whose burst has played. */
    private var played: Set<String> = emptySet()
    /** The open review, or null. */
    private var review: ReviewState? = null
    /** The day the suggestions were last loaded for. */
    private var today: LocalDate? = null
    /** Debounces reaction taps and sends the latest one through [sendChoice]. */
    private val choices =
        ReactionChoices(viewModelScope) { id, emoji -> sendChoice(id, emoji) }

    // The current moment in the user's zone.
    private fun now(): ZonedDateTime = clock().atZone(zone)

    private val mapper = HomeUiMapper(me, zone)

    private val _state = MutableStateFlow(mapper.empty(now().toLocalDate(), now().toLocalTime(), firstName, isAdmin, HomeStatus.Loading))
    /** The home screen's state. */
    val state: StateFlow<HomeUiState> = _state.asStateFlow()

    /** Whether the notifications nudge should show; shared eagerly, starting at false. */
    val notifyCardDue: StateFlow<Boolean> =
        notifyCard
            .map { it.dueOn(now().toLocalDate()) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val _refresh = MutableStateFlow(HomeRefresh())
    /** Pull-to-refresh state, kept apart from [state]. */
    val refresh: StateFlow<HomeRefresh> = _refresh.asStateFlow()

    init {
        if (suggestionsOn) {
            // Keep the played bursts in sync with the stored ones.
            viewModelScope.launch { burstsPlayed.collect { ids -> played = ids } }
        }
        refresh()
        viewModelScope.launch {
            // Skip the first emission, and reload once the writes settle.
            backOnline.drop(1).debounce(CHANGE_SETTLE_MS).collect { refresh() }
        }
    }

    /** Puts the notifications nudge away until a week from today. */
    fun notificationsLater() {
        viewModelScope.launch {
            signalCard(now().toLocalDate().plusDays(7), true)
        }
    }

    /** The up-next meal's id and name, or null when there is none. */
    fun upNextRecipe(): Pair<String, String>? = _state.value.upNext?.let { c ->
        c.mealId?.let { it to c.dish.name }
    }

    /** The next meal's id and name, or null when there is none. */
    fun nextMealRecipe(): Pair<String, String>? = _state.value.nextMeal?.let { c ->
        c.mealId?.let { it to c.dish.name }
    }

    /** Reloads on a pull gesture; ignored while a pull is already running. */
    fun pullToRefresh() {
        // The flag is set before the job starts, so a second pull in between returns here.
        if (_refresh.value.state.refreshing) return
        _refresh.update { it.copy(state = it.state.copy(refreshing = true)) }
        val previous = loading
        loading = viewModelScope.launch {
            // Waits for the earlier load to stop before this one starts, so the two can't write
            // state in a mixed order. While this job is active, refresh() returns without starting
            // a load.
            previous?.cancelAndJoin()
            val failure = load()
            // A successful load stores a null failure, which clears any earlier failure.
            _refresh.update { it.copy(state = it.state.copy(refreshing = false, outcome = failure?.let(RefreshOutcome::Failed))) }
        }
    }

    /** Marks the follow news seen when the follow screen opens. */
    fun followOpened() {
        viewModelScope.launch { markFollowersSeen() }
    }

    /** Reloads the home unless a load is already running. */
    fun refresh() {
        // A refresh during a running load, including a pull, is dropped rather than queued.
        if (loading?.isActive == true) return
        loading = viewModelScope.launch { load() }
    }

    /**
     * First time: nothing on today's menu, no suggestions shown, and the meal library is
     * known to be empty.
     */
    private suspend fun isFirstTime(home: HomeUiState): Boolean {
        if (home.todaysMenu.isNotEmpty() || home.suggestionsWaiting != null || home.suggestionsPill != null) return false
        // A failed search doesn't count as an empty library.
        val hasAnything = (library.search(familyId, null, 1) as? Outcome.Success)?.value?.isNotEmpty() ?: return false
        return !hasAnything
    }

    /**
     * The household is the user alone and has no pending invitation. An unknown size keeps
     * the nudge hidden; without an invitations getter only the size decides.
     */
    private suspend fun inviteDue(): Boolean {
        // A failed or missing size keeps the nudge hidden. Any size other than 1 hides it too.
        val size = (memberCount?.invoke() as? Outcome.Success)?.value ?: return false
        if (size != 1) return false
        val pendingInvites = pendingInvites ?: return true
        // A failed invitations read hides the nudge.
        return (pendingInvites() as? Outcome.Success)?.value == 0
    }

    /**
     * Loads today's plan with the suggestions, counts and week into [state]. Returns the
     * failure text when today's menu couldn't be read, else null.
     */
    internal suspend fun load(): UiText? {
        val reading = now()
        // The household calendar decides today; the phone's date is the fallback.
        val today = (family.calendar(familyId) as? Outcome.Success)?.value?.today
            ?: reading.toLocalDate()
        // Only a screen that isn't Ready is reset to loading, so a refresh keeps the current
        // content on screen.
        if (_state.value.status !is HomeStatus.Ready) {
            _state.value = mapper.empty(today, reading.toLocalTime(), firstName, isAdmin, HomeStatus.Loading)
        }
        // Both reads run alongside the day read. When the day read fails, they are cancelled
        // because their results would not be used.
        val pending = viewModelScope.async { suggestions.pending(familyId, today, today.plusDays(6)) }
        val weekRead = viewModelScope.async {
            plan.week(familyId, kitchenWeekStart(today))
        }
        val read = plan.day(familyId, today)
        if (read is Outcome.Failure) {
            pending.cancel()
            weekRead.cancel()
            val note = ErrorCopy.describeLoad(read.error, LoadTarget.TodaysMenu)
            // A failed refresh doesn't take away a menu that is already on screen.
            if (_state.value.status !is HomeStatus.Ready || _state.value.todaysMenu.isEmpty()) {
                _state.value = mapper.empty(today, reading.toLocalTime(), firstName, isAdmin, HomeStatus.Failed(note.title, note.body, note.retryable))
            }
            return note.body
        }
        val plan = (read as Outcome.Success).value
        val time = reading.toLocalTime()
        val upNextMealId = mapper.upNextSlot(plan, time)
            ?.let { plan.slot(it).entry?.main?.meal?.id }
        // A failed details read leaves the details out.
        val upNextDetails = upNextMealId?.let { mealId ->
            (library.details(familyId, mealId) as? Outcome.Success)?.value
        }
        val waitingList: List<PlanSuggestion> = (pending.await() as? Outcome.Success)?.value.orEmpty()
        // A failed count reads as zero.
        val unread = (unreadInbox?.invoke() as? Outcome.Success)?.value ?: 0
        val news = (newFollowers?.invoke() as? Outcome.Success)?.value ?: 0
        // A failed week read leaves the week out.
        val thisWeek = (weekRead.await() as? Outcome.Success)?.value

        // The week is added only when its read succeeded. Suggestions are added last, and the
        // first-time check then reads the pill and waiting fields from this result.
        val home = mapper.home(plan, time, firstName, isAdmin, waitingList, upNextDetails)
            .let { if (thisWeek != null) mapper.withWeek(it, thisWeek, today) else it }
            .copy(
                hasUnread = unread > 0,
                followNews = news,
                justYou = inviteDue(),
            )
            .let { if (suggestionsOn) withSuggestions(it, waitingList, today) else it }
        _state.value = if (isFirstTime(home)) mapper.firstTime(home, firstName) else home
        // updatedAt moves only when today's menu was read.
        _refresh.update { it.copy(state = it.state.copy(updatedAt = clock())) }
        return null
    }

    /**
     * Adds the suggestions pill and review to [home], reading the members and the pill's
     * label flag on first use.
     */
    private suspend fun withSuggestions(
        home: HomeUiState,
        waitingList: List<PlanSuggestion>,
        today: LocalDate,
    ): HomeUiState {
        this.today = today
        waiting = waitingList
        // A failed or empty member read leaves people empty, so it is tried again on the next
        // load.
        if (people.isEmpty()) people = ((voters?.invoke() as? Outcome.Success)?.value ?: emptyList()).associateBy { it.userId }
        // Read once per ViewModel. Until then it is null, which pill() treats as learned.
        if (labelLearned == null) labelLearned = suggestHintLearned.first()
        // What was decided leaves the review too, and a review with nothing left closes.
        review = review?.copy(ids = review!!.ids.filter { id -> waitingList.any { it.id == id } })
            ?.takeIf { it.ids.isNotEmpty() }
        return home.copy(
            suggestionsPill = pill(),
            review = renderReview(),
        )
    }

    /** Re-renders the pill and the review into [state]. */
    private fun publish() {
        _state.update { it.copy(suggestionsPill = pill(), review = renderReview()) }
    }

    private fun pill(): HomeUiState.SuggestionsPill? {
        if (waiting.isEmpty()) return null
        val ordered = waiting.sortedBy { it.createdAt }
        // Authors are deduplicated by id, or by display name when the id is null. For each author,
        // the entry from their oldest suggestion is kept.
        val last = ordered.map { it.by }.distinctBy { it.id ?: it.displayName }
        // The label shows only when the stored flag is known to be false. labelMarked makes sure
        // markSuggestHintLearned is launched only once.
        val plural = labelLearned == false
        // Showing the label once counts as learned.
        if (plural && !labelMarked) {
            labelMarked = true
            viewModelScope.launch { markSuggestHintLearned() }
        }
        return HomeUiState.SuggestionsPill(
            faces = last.map { face(it) },
            count = waiting.size,
            from = namesText(last.map { firstNameOf(it) }),
            showLabel = plural,
        )
    }

    // There is a photo only when the person has an id and that member has been loaded.
    private fun face(p: PersonRef): SuggestionFace =
        SuggestionFace(p.displayName, p.id?.let { people[it]?.photoUrl })

    /** The first word of the display name, or the whole name when that is empty. */
    private fun firstNameOf(p: PersonRef): String =
        p.displayName.trim().substringBefore(' ').ifEmpty { p.displayName }

    /**
     * The review sheet for the open review, or null when it's closed or none of its
     * suggestions is still waiting.
     */
    private fun renderReview(): HomeUiState.SuggestionReview? {
        val open = review ?: return null
        // Only ids still waiting become entries, and they keep the review's order.
        val entries = open.ids.mapNotNull { id -> waiting.firstOrNull { it.id == id } }.map { e ->
            val byMe = e.by.id == me
            val by = face(e.by)
            val name = firstNameOf(e.by)
            val who = when {
                // A suggestion with no current meal adds a dish; one with a current meal is a
                // swap.
                e.currentMealName == null && byMe -> uiText(R.string.home_review_dish_you)
                e.currentMealName == null -> uiText(R.string.home_review_dish, name)
                byMe -> uiText(R.string.home_review_swap_you)
                else -> uiText(R.string.home_review_swap, name)
            }
            HomeUiState.ReviewItem(
                id = e.id,
                slot = e.slot,
                face = by,
                title = who,
                context = uiText(
                    R.string.home_review_when,
                    dateText(e.date, DateStyle.WeekdayDay),
                    e.slot.labelText,
                ),
                currentName = e.currentMealName,
                currentPhotoUrl = e.currentMealImageUrl,
                suggestedName = e.meal.name,
                suggestedPhotoUrl = e.meal.imageUrl,
                totals = e.reactionChips(),
                burst = e.burstPeople(::face),
                playBurst = e.id !in played && e.reactions.isNotEmpty(),
                reactors = e.reactions.map { r ->
                    HomeUiState.ReviewReactor(
                        face = face(r.person),
                        // The user's own reaction reads as "you"; others by first name.
                        name = if (r.mine) youAsName else rawText(firstNameOf(r.person)),
                        note = r.at?.let { relativeTime(it, clock(), RelativeTimeStyle.AgoShort) },
                        emoji = r.emoji,
                        mine = r.mine,
                    )
                },
            )
        }
        if (entries.isEmpty()) return null
        return HomeUiState.SuggestionReview(
            items = entries,
            index = open.index.coerceIn(0, entries.size - 1),
            busy = open.busy,
            error = open.error,
            emojiFor = open.emojiFor,
        )
    }

    /** Opens the review of the waiting suggestions, by date, slot and creation; admins only. */
    fun openReview() {
        if (!isAdmin || waiting.isEmpty()) return
        // The order is fixed when the review opens: by date, then slot order, then creation time.
        // Later reloads only remove ids.
        val fixed = waiting.sortedWith(compareBy({ it.date }, { it.slot.ordinal }, { it.createdAt }))
        review = ReviewState(ids = fixed.map { it.id })
        publish()
    }

    // Closing the review still sends any reaction waiting in choices.
    fun closeReview() {
        review = null
        publish()
        // Send any reaction still waiting.
        viewModelScope.launch { choices.flush() }
    }

    /** Records that a suggestion's reaction burst has played. */
    fun burstShown(id: String) {
        // Repeat calls for the same id don't store the id again.
        if (id in played) return
        played = played + id
        viewModelScope.launch { markBurstPlayed(id) }
    }

    fun openEmoji(id: String) {
        review = review?.copy(emojiFor = id)
        publish()
    }

    fun closeEmoji() {
        review = review?.copy(emojiFor = null)
        publish()
    }

    /**
     * Shows the user's reaction tap at once and hands it to [choices], which sends the
     * latest choice later.
     */
    fun react(id: String, emoji: String) {
        val current = waiting.firstOrNull { it.id == id } ?: return
        val to = reactionAfterTap(current, emoji)
        waiting = waiting.map {
            if (it.id == id) withMyReaction(current, PersonRef(me, myName), to) else it
        }
        // A tap closes the emoji picker.
        if (review?.emojiFor != null) review = review?.copy(emojiFor = null)
        publish()
        choices.choose(id, to)
    }

    /** Sends a reaction choice and takes the server's reactions back. */
    private suspend fun sendChoice(id: String, emoji: String?) {
        val current = waiting.firstOrNull { it.id == id } ?: return
        when (val done = decisions.react(current, emoji)) {
            is Outcome.Success -> {
                // A newer tap is still pending; its own send updates the list.
                if (choices.waiting(id)) return
                waiting = waiting.map { if (it.id == id) it.copy(reactions = done.value) else it }
                publish()
            }
            is Outcome.Failure -> {
                // The error shows on the review, and the reload brings back the server's reactions
                // in place of the tap shown early.
                review = review?.copy(error = ErrorCopy.describe(done.error).titleThenBody())
                publish()
                val running = loading
                viewModelScope.launch {
                    running?.join()
                    refresh()
                }
            }
        }
    }

    /** Declines the suggestion and keeps the planned meal. */
    fun keep(id: String) = decide(id, accept = false)

    /** Accepts the suggestion in place of the planned meal. */
    fun accept(id: String) = decide(id, accept = true)

    private fun decide(id: String, accept: Boolean) {
        val focused = review
        // A decision already in flight blocks a second tap on keep or accept.
        if (focused == null || focused.busy) return
        val current = waiting.firstOrNull { it.id == id } ?: return
        review = focused.copy(busy = true, error = null)
        publish()
        viewModelScope.launch {
            // Pending reactions go out before the decision.
            choices.flush()
            val result =
                if (accept) decisions.accept(current, AcceptAs.Replace) else decisions.decline(current)
            when (result) {
                // Already decided counts as done: the suggestion is no longer waiting.
                is SuggestionDecision.Done,
                is SuggestionDecision.AlreadyDecided,
                -> {
                    // Done uses afterDecision to update the list. AlreadyDecided only drops this
                    // suggestion.
                    waiting = when (result) {
                        is SuggestionDecision.Done -> FamilySuggestions.afterDecision(waiting, current, accept)
                        else -> waiting.filter { it.id != current.id }
                    }
                    val left = (review?.ids ?: emptyList()).filter { kept -> waiting.any { it.id == kept } }
                    // Keeps the page near the decided suggestion. With ids [a, b, c], deciding b
                    // (index 1) leaves [a, c] and stays on 1, which is c; deciding c (index 2)
                    // leaves [a, b] and clamps to 1, which is b. If the id isn't in the review,
                    // indexOf gives -1, and renderReview clamps that to 0.
                    val stayed = (review?.ids?.indexOf(id) ?: 0).coerceAtMost((left.size - 1).coerceAtLeast(0))
                    review = left.takeIf { it.isNotEmpty() }?.let { ReviewState(it, index = stayed) }
                    publish()
                    refresh()
                }
                is SuggestionDecision.Conflict -> {
                    // The suggestion stays open, so busy is cleared. The reload brings in the
                    // changed meal.
                    review =
                        review?.copy(busy = false, error = uiText(R.string.home_review_meal_changed))
                    publish()
                    refresh()
                }
                is SuggestionDecision.Failed -> {
                    // A failed decision keeps the list as it was. There is no reload, so the user
                    // can retry on the same page.
                    review =
                        review?.copy(busy = false, error = ErrorCopy.describe(result.error).titleThenBody())
                    publish()
                }
            }
        }
    }

    // ids keep the review order. index is the page, busy blocks decisions, and emojiFor is the
    // suggestion whose picker is open.
    private data class ReviewState(
        val ids: List<String>,
        val index: Int = 0,
        val busy: Boolean = false,
        val error: UiText? = null,
        val emojiFor: String? = null,
    )
}
