/*
 * Keeps all library screen state in one Model flow and renders each change of it into the screen's
 * state. Loads go through read(): it refetches categories, family members and received recipes,
 * then asks the repository for the page that query() builds, and remembers that query as served.
 * While served is the whole active shelf and the page holds under 500 rows, filters and search run
 * on the device in visible(); otherwise a filter or search change asks the server again. Tracker
 * flows feed in-progress cards, new-recipe ids and the saved banner, and one-off outputs such as
 * import ids and pasted text leave through buffered channels.
 */
package com.velnotra.feature.recipes.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.afterChanges
import com.velnotra.data.repository.RecipeRepository
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.recipe.RecipeImporter
import com.velnotra.domain.recipe.RecipeTracker
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.ui.LibraryEntry
import com.velnotra.feature.recipes.ui.LibraryFilters
import com.velnotra.feature.recipes.ui.LibraryPerson
import com.velnotra.feature.recipes.ui.LibraryWhose
import com.velnotra.feature.recipes.ui.LoadStatus
import com.velnotra.feature.recipes.ui.PasteLinkUi
import com.velnotra.feature.recipes.ui.PasteTextUi
import com.velnotra.feature.recipes.ui.ReceivedCard
import com.velnotra.feature.recipes.ui.RecipeInProgress
import com.velnotra.feature.recipes.ui.RecipeLibraryActions
import com.velnotra.feature.recipes.ui.RecipeLibraryUiState
import com.velnotra.feature.recipes.ui.RecipeNotice
import com.velnotra.feature.recipes.ui.ShelfUi
import com.velnotra.model.Recipe
import com.velnotra.model.family.FamilyMember
import com.velnotra.model.follow.ReceivedRecipe
import com.velnotra.model.meal.Category
import com.velnotra.model.meal.LibraryQuery
import com.velnotra.model.meal.LibraryShelf
import com.velnotra.model.meal.MealSummary
import com.velnotra.model.meal.RecipeImport
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

// The most recipes the library loads.
private const val LIBRARY_MAX = 500
private const val SEARCH_PAUSE_MS = 300L

/**
 * Backs the recipe library screen: the shelf, its filters and search, the
 * paste sheets and the notices shown over it.
 */
class RecipeLibraryViewModel(
    private val recipes: RecipeRepository,
    private val familyId: String,
    private val meId: String,
    private val zone: ZoneId,
    private val clock: () -> java.time.Instant = { java.time.Instant.now() },
    private val waitingImports: (suspend () -> Outcome<List<RecipeImport>>)? = null,
    private val tracker: RecipeTracker? = null,
    private val changes: kotlinx.coroutines.flow.Flow<Long> = kotlinx.coroutines.flow.emptyFlow(),
    // Family members for "whose recipes?".
    private val members: (suspend () -> Outcome<List<FamilyMember>>)? = null,
    // Recipes sent to you.
    private val received: (suspend () -> Outcome<List<ReceivedRecipe>>)? = null,
) : androidx.lifecycle.ViewModel() {

    // The coroutine running the current read; load() and pullToRefresh replace it, so an older
    // read stops before it can overwrite a newer one.
    private var loadJob: Job? = null
    // The retry for the notice on screen. showNotice sets it and dismissNotice clears it, so it
    // always belongs to the notice that was set last.
    private var noticeRetry: (() -> Unit)? = null
    // The latest remote search; a new keystroke cancels it before starting another.
    private var searchJob: Job? = null
    // The query whose rows items hold, or null when unknown.
    private var served: LibraryQuery? = null

    private val mapper = RecipeUiMapper(meId, zone)

    // The single source of screen state. Every action changes it through update, and state is
    // derived from it, so nothing else needs to be kept in step.
    internal val model = kotlinx.coroutines.flow.MutableStateFlow(Model())
    // Assigned in init, before anything that can change model starts collecting.
    val state: kotlinx.coroutines.flow.StateFlow<RecipeLibraryUiState>

    // Import ids from the waiting-import notice. BUFFERED lets trySend return without suspending,
    // and receiveAsFlow hands each id to one collector once.
    private val events =
        kotlinx.coroutines.channels.Channel<String>(
            kotlinx.coroutines.channels.Channel.BUFFERED,
        )
    val openImport: Flow<String> = events.receiveAsFlow()

    // Follows the same one-collector, one-delivery pattern as the other channels.
    private val recipeEvents = Channel<String>(Channel.BUFFERED)
    val openRecipe: Flow<String> = recipeEvents.receiveAsFlow()

    // Links accepted by pasteGo, sent trimmed.
    private val shares =
        kotlinx.coroutines.channels.Channel<String>(
            kotlinx.coroutines.channels.Channel.BUFFERED,
        )
    val shareLink: Flow<String> = shares.receiveAsFlow()

    // Pasted text accepted by pasteTextGo, sent trimmed.
    private val textShares =
        kotlinx.coroutines.channels.Channel<String>(
            kotlinx.coroutines.channels.Channel.BUFFERED,
        )
    val shareText: Flow<String> = textShares.receiveAsFlow()

    // Pull-to-refresh state, kept apart from the loading the screen shows.
    internal val _refresh =
        kotlinx.coroutines.flow.MutableStateFlow(
            com.velnotra.designsystem.component.feedback.RefreshState(),
        )
    // Read-only view of _refresh; only pullToRefresh sets refreshing, and successful reads stamp
    // updatedAt.
    val refresh:
        kotlinx.coroutines.flow.StateFlow<com.velnotra.designsystem.component.feedback.RefreshState> =
        _refresh.asStateFlow()

    // Assigned at the end of init, so the screen only receives callbacks after state exists and
    // the first load has started.
    val actions: RecipeLibraryActions

    // The order matters: state must exist before any collector updates model, and the tracker
    // collectors are started before the first load.
    init {
        // Eagerly with render(model.value) as the initial value gives state a value at once; after
        // that, render runs again on every model change.
        state =
            model
                .map { render(it) }
                .stateIn(viewModelScope, SharingStarted.Eagerly, render(model.value))

        // Without a tracker, no in-progress cards or new ids appear, and read() offers a waiting
        // import through a notice instead.
        tracker?.let { t ->
            viewModelScope.launch {
                // Each emission replaces the whole in-progress list.
                t.making.collect { cards -> model.update { it.copy(inProgress = cards) } }
            }
            viewModelScope.launch {
                // Cards whose keys have completed are removed and the rest are kept. For example,
                // with cards a, b and keys {a}, only b stays.
                t.completedKeys.collect { keys ->
                    model.update { it.copy(inProgress = it.inProgress.filter { c -> c.key !in keys }) }
                }
            }
            viewModelScope.launch {
                // When newRecipes is null, the safe calls skip collect and this coroutine ends at
                // once.
                t.newRecipes?.ids?.collect { ids -> model.update { it.copy(newIds = ids) } }
            }
            viewModelScope.launch {
                // Only the saved names are used. None clears the banner, one shows that name, and
                // two or more store "", the same value recipeSaved stores for an unnamed recipe. A
                // quiet reload then brings the new rows in.
                t.finished.collect { (_, names) ->
                    model.update {
                        it.copy(
                            saved =
                                when (names.size) {
                                    0 -> null
                                    1 -> names.first()
                                    else -> ""
                                },
                        )
                    }
                    load(quiet = true)
                }
            }
            viewModelScope.launch {
                // Abandoned imports leave the in-progress list the same way completed ones do.
                t.abandoned.collect { keys ->
                    model.update { it.copy(inProgress = it.inProgress.filter { c -> c.key !in keys }) }
                }
            }
        }

        // items is still empty here, so this first load is not quiet and the screen shows its
        // loading state.
        refresh()

        viewModelScope.launch {
            // Each value that afterChanges lets through triggers a quiet reload, so the list stays
            // on screen while it reloads.
            changes
                .afterChanges()
                .collect {
                    load(quiet = true)
                }
        }

        // onSort reloads because recentFirst is part of the query. onWhose and onPerson only
        // change model, because byWhom filters on the device. onNoticeAction copies the retry
        // before dismissNotice, because dismissNotice clears noticeRetry.
        actions =
            RecipeLibraryActions(
                onSavedGone = { model.update { it.copy(saved = null) } },
                onSearch = ::search,
                onSelectFilter = ::selectFilter,
                onWhose = { who -> model.update { it.copy(whose = who) } },
                onPerson = { id -> model.update { it.copy(person = id) } },
                onSort = {
                    model.update { it.copy(recentFirst = !it.recentFirst) }
                    load(quiet = true)
                },
                onFavourite = ::favourite,
                onRestore = ::restore,
                onRetry = { load() },
                // Runs the operation the notice offers to try again.
                onNoticeAction = {
                    val retry = noticeRetry
                    dismissNotice()
                    retry?.invoke()
                },
                onDismissNotice = ::dismissNotice,
                onRefresh = ::pullToRefresh,
                onPasteLinkChange = { text -> setPaste { PasteLinkUi(text) } },
                onPasteLinkGo = ::pasteGo,
                onPasteLinkClose = ::closePasteLink,
                onPasteTextChange = { text -> model.update { it.copy(pasteText = text) } },
                onPasteTextGo = ::pasteTextGo,
                onPasteTextClose = { model.update { it.copy(pasteText = null) } },
            )
    }

    // Only asks the tracker to refresh; without a tracker, nothing happens.
    fun watchImport(importId: String) {
        tracker?.let { t ->
            viewModelScope.launch { t.refresh() }
        }
    }

    // Maps a tracker entry to the card the shelf shows; the tracker's Cooking stage is shown as
    // Reading.
    private fun inProgressCard(i: RecipeTracker.Making) = RecipeInProgress(
        key = i.key,
        importId = i.importId,
        source = makingSource(i.kind, i.sourceUrl),
        state = when (i.stage) {
            RecipeTracker.Stage.Starting -> RecipeInProgress.State.Starting
            RecipeTracker.Stage.Cooking -> RecipeInProgress.State.Reading
            RecipeTracker.Stage.ReadyToCheck -> RecipeInProgress.State.ReadyToCheck
            RecipeTracker.Stage.Failed -> RecipeInProgress.State.Failed
        },
        name = i.name,
        imageUrl = i.imageUrl,
        at = i.at,
    )

    // Merges in-progress cards with finished recipe cards. summaries and cards must line up index
    // by index, because zip pairs them by position.
    private fun entries(
        recentFirst: Boolean,
        making: List<RecipeInProgress>,
        summaries: List<MealSummary>,
        cards: List<Recipe>,
    ): List<LibraryEntry> {
        // Alphabetical order puts every in-progress card first, then the finished cards in the
        // order they arrived.
        if (!recentFirst) {
            return making.map { LibraryEntry.Making(it) } + cards.map { LibraryEntry.Done(it) }
        }
        // Active and undated cards stay on top; everything with a time is
        // sorted newest first below them.
        val (timeless, timed) = making.partition { it.active || it.at == null }
        // A missing time counts as the epoch, so undated recipes sink to the bottom.
        val asOf: (Instant?) -> Instant = { it ?: Instant.EPOCH }

        // zip stops at the shorter list; the callers build cards from the same summaries, so the
        // lengths match.
        val dated: List<Pair<Instant, LibraryEntry>> =
            timed
                .map { asOf(it.at) to LibraryEntry.Making(it) } +
                summaries
                    .zip(cards)
                    .map { (s, c) ->
                        asOf(s.updatedAt) to LibraryEntry.Done(c)
                    }
        // sortedByDescending is stable, so equal times keep their order. For example, active card
        // A, card B at 10:00, recipe C updated at 11:00 and recipe D with no time give A, C, B, D.
        return timeless.map { LibraryEntry.Making(it) } +
            dated.sortedByDescending { it.first }.map { it.second }
    }

    // A blank name is stored as "".
    fun recipeSaved(
        mealId: String,
        name: String,
    ) {
        // ifBlank turns a name of only spaces into "" as well.
        val saved = name.ifBlank { "" }
        // Clearing the notice keeps it from covering the saved banner.
        model.update { it.copy(notice = null, saved = saved) }
        load(quiet = true)
    }

    // This notice has nothing to retry, so no action runs.
    fun noTextToPaste() {
        showNotice(
            RecipeNotice(
                uiText(R.string.recipes_paste_no_text_title),
                uiText(R.string.recipes_paste_no_text_body),
            ),
            null,
        )
    }

    // Opens the paste-link sheet with whatever link the clipboard holds.
    fun openPasteLink(clipboard: String?) {
        // When linkIn finds no link, the sheet still opens, with an empty field.
        val long = RecipeImporter.linkIn(clipboard) ?: ""
        model.update { it.copy(pasteLink = PasteLinkUi(long)) }
    }

    // Changes the link sheet only while it is open; a closed sheet (null) stays closed.
    private fun setPaste(change: (PasteLinkUi) -> PasteLinkUi) {
        model.update { m -> m.copy(pasteLink = m.pasteLink?.let(change)) }
    }

    internal fun closePasteLink() {
        model.update { it.copy(pasteLink = null) }
    }

    // A non-null pasteText means the sheet is open, so a missing clipboard opens it empty rather
    // than not at all.
    fun openPasteText(clipboard: String?) {
        val long = clipboard?.trim().orEmpty()
        model.update { it.copy(pasteText = long) }
    }

    // Judges the trimmed length: 0 gives no hint and no go, 1 to 19 is too short, over 12,000 is
    // too long, and 20 to 12,000 can go. For example, "  pasta  " trims to 5 characters, which is
    // too short.
    private fun pasteTextUi(long: String): PasteTextUi {
        val n = long.trim().length
        return when {
            n == 0 -> PasteTextUi(long)
            n < 20 -> PasteTextUi(long, hint = uiText(R.string.recipes_paste_text_too_short))
            n > 12_000 -> PasteTextUi(long, hint = uiText(R.string.recipes_paste_text_too_long))

            else -> PasteTextUi(long, canGo = true)
        }
    }

    // Checks the length again, because the go action can arrive even when the button state is
    // stale.
    internal fun pasteTextGo() {
        val long = model.value.pasteText ?: return
        if (!pasteTextUi(long).canGo) return
        // The sheet closes before the text is sent, so it cannot be sent twice.
        model.update { it.copy(pasteText = null) }
        textShares.trySend(long.trim())
    }

    // The whole trimmed field is sent once linkIn finds a link in it, not only the link that was
    // found.
    internal fun pasteGo() {
        val long = model.value.pasteLink?.text?.trim().orEmpty()
        if (RecipeImporter.linkIn(long) == null) return
        closePasteLink()
        shares.trySend(long)
    }

    fun noLinkToPaste() {
        showNotice(
            RecipeNotice(
                uiText(R.string.recipes_paste_no_link_title),
                uiText(R.string.recipes_paste_no_link_body),
            ),
            null,
        )
    }

    // With rows already shown, the refresh is quiet: the list stays, and a failure becomes a
    // notice instead of a full error.
    fun refresh() = load(quiet = model.value.items.isNotEmpty())

    // Small active shelves loaded whole are filtered on the device; the rest ask the server.
    private fun Model.local(): Boolean = filter != "ARCHIVED" && items.size < 500 &&
        served?.wholeActiveShelf() == true

    // An active-shelf query with no search, favourites or category filter.
    private fun LibraryQuery.wholeActiveShelf(): Boolean =
        shelf == LibraryShelf.Active && search == null && !favoritesOnly && categoryId == null

    // Null when the filter is not a category, or when that category is not among the loaded
    // categories.
    private fun Model.category(): Category? =
        LibraryFilters.categoryId(filter)?.let { id -> categories.firstOrNull { it.id == id } }

    // The query depends on local(), which depends on the page served before it. When local,
    // search, favourites and category are dropped, so the server sends the whole active shelf
    // again and visible() applies them. For example, after a whole shelf of 120 rows, searching
    // "soup" still sends no text.
    private fun Model.query(): LibraryQuery {
        val local = local()
        val shelf = if (filter == "ARCHIVED") LibraryShelf.Archived else LibraryShelf.Active
        // A blank search is sent as no search.
        val text = if (local) null else search.takeIf { it.isNotBlank() }
        val favoritesOnly = !local && filter == "FAVOURITES"
        val categoryId = if (local) null else category()?.id
        return LibraryQuery(shelf, text, favoritesOnly, categoryId, recentFirst)
    }

    // A server page is already filtered, so only the owner split applies to it.
    private fun Model.visible(): List<MealSummary> {
        if (!local()) return byWhom(items)

        // Each word must appear, case-insensitively, in the name or in one of the categories. An
        // empty search gives no words, and then everything matches. For example, "chick soup"
        // matches "Chicken soup".
        val needle = search.lowercase(Locale.ROOT).split(' ').filter { it.isNotBlank() }
        // Category filters match on the category's name.
        val name = category()?.name

        return byWhom(items)
            .filter { m ->
                val onShelf = when (filter) {
                    "ALL" -> true
                    "FAVOURITES" -> m.isFavorite
                    else -> name != null && m.categories.any { it == name }
                }
                // all() on an empty list is true, so no search keeps every row.
                val matchesSearch = needle.all { word ->
                    m.name.lowercase(Locale.ROOT).contains(word) ||
                        m.categories.any { it.lowercase(Locale.ROOT).contains(word) }
                }
                onShelf && matchesSearch
            }
    }

    // The archive is not split by owner.
    private fun Model.byWhom(items: List<MealSummary>): List<MealSummary> = when {
        filter == "ARCHIVED" -> items

        else -> when (whose) {
            // A row with no addedById is the viewer's own.
            LibraryWhose.Mine -> items.filter { it.addedById == null || it.addedById == meId }
            // Shared means added by someone other than the viewer, limited to the picked person
            // when there is one; rows with no adder never appear here.
            LibraryWhose.Shared -> items.filter { m ->
                val by = m.addedById
                by != null && by != meId && (person == null || by == person)
            }
        }
    }

    // Builds one owner's shelf. render calls it for each LibraryWhose value through a copy of the
    // model.
    private fun Model.shelf(today: LocalDate): ShelfUi {
        val visible = visible()
        val cards =
            visible.map {
                val card = mapper.card(it, today)
                // Recipes whose ids the tracker still holds as new are marked new.
                if (card.id in newIds) card.copy(isNew = true) else card
            }

        // In-progress imports belong to the viewer, so the shared shelf never lists them.
        val making = if (whose == LibraryWhose.Shared) {
            emptyList()
        } else {
            inProgress.map(::inProgressCard)
        }

        return ShelfUi(entries(recentFirst, making, visible, cards), countLabel(visible.size))
    }

    // On a shared shelf the count includes the received recipes shown with it.
    private fun Model.countLabel(matched: Int): UiText = if (whose == LibraryWhose.Mine) {
        // Counts only the rows that matched.
        uiPlural(R.plurals.recipes_library_count, matched)
    } else {
        val who = person
        // With no sender picked, every received recipe adds to the count. For example, 3 matched
        // plus 2 received gives 5.
        if (who == null) {
            uiPlural(R.plurals.recipes_library_shared_count, matched + received.size)
        } else {
            // The count is passed both as the plural quantity and as the first format argument,
            // followed by the sender's name.
            val n = matched + receivedFor().size
            val named = sharedPeople()
                .firstOrNull { it.id == who }?.name
                ?: ""
            uiPlural(R.plurals.recipes_library_from_count, n, n, named)
        }
    }

    // Received recipes, narrowed to one sender when one is picked.
    private fun Model.receivedFor(): List<ReceivedRecipe> =
        received.filter { person == null || it.from.id == person }

    private fun Model.sharedPeople(): List<LibraryPerson> {
        // The viewer is left out whether matched by user id or by the isMe flag.
        val asked = people.filter { it.userId != meId && !it.isMe }
            .map { m ->
                LibraryPerson(
                    m.userId,
                    m.displayName,
                    m.photoUrl,
                )
            }
        // Ids already listed from the family, used to avoid a second row for a sender.
        val known = asked.map { it.id }.toSet()

        // Senders of received recipes who are not family members get a row too.
        val extra =
            this.received
                .map { it.from }
                .distinctBy { it.id }
                .filter { it.id !in known && it.id != meId }
                .map { LibraryPerson(it.id, it.name.orEmpty(), it.avatarUrl) }

        // Family members come first, then other senders, each sender once, and a missing name
        // becomes "".
        return asked + extra
    }

    // Cancelling the previous job means only the newest load finishes, as long as the old one
    // reaches a suspension point.
    internal fun load(quiet: Boolean = false) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch { read(quiet) }
    }

    // Ignored while a pull is already running, so pulls do not stack up.
    fun pullToRefresh() {
        if (_refresh.value.refreshing) return
        _refresh.update { it.copy(refreshing = true) }
        val previous = loadJob
        loadJob = viewModelScope.launch {
            try {
                // Waits until the previous load has fully stopped, so it cannot write over this
                // read.
                previous?.cancelAndJoin()
                // quiet keeps its default, true once rows exist, so a failure there only ends
                // loading and is reported through the refresh outcome.
                val failure = read(pulled = true)
                // A success stores null, which clears a failure left from an earlier pull.
                _refresh.update { it.copy(outcome = failure?.let { f -> com.velnotra.designsystem.component.feedback.RefreshOutcome.Failed(f) }) }
            } finally {
                // Runs even when this job is cancelled by a later load, so the spinner never stays
                // on.
                _refresh.update { it.copy(refreshing = false) }
            }
        }
    }

    // Returns the failure text when the library could not be loaded.
    internal suspend fun read(
        quiet: Boolean = model.value.items.isNotEmpty(),
        pulled: Boolean = false,
    ): UiText? {
        // A quiet read leaves loading as it is and only clears the old error; a full read sets
        // loading, and render then shows Loading only when no rows exist yet.
        if (quiet) {
            model.update {
                it.copy(
                    error = null,
                )
            }
        } else {
            model.update { it.copy(loading = true, error = null) }
        }

        (recipes.categories(familyId) as? Outcome.Success)
            ?.value
            ?.let { categories -> model.update { it.copy(categories = categories) } }
        (members?.invoke() as? Outcome.Success)
            ?.value
            ?.let { people -> model.update { it.copy(people = people) } }
        (received?.invoke() as? Outcome.Success)
            ?.value
            ?.let { rows -> model.update { it.copy(received = rows) } }

        // The query sent is kept, because the page stored under it decides local() afterwards.
        val query = model.value.query()
        // The three side lists are fetched one after another before this call, and any that fails
        // keeps its earlier value. The query is built after categories update, so a category
        // filter can resolve to its id.
        return when (val outcome = recipes.list(familyId, query)) {
            is Outcome.Success -> {
                val page = outcome.value
                // served changes only on success, so after a failure local() still reflects the
                // last page that arrived.
                served = query
                model.update { it.copy(items = page, loading = false) }

                // Only an unfiltered active shelf can hold every new recipe.
                // keepOnly runs only when the page is the whole unfiltered active shelf; a
                // filtered or capped page would drop new ids for recipes it does not contain.
                if (query.wholeActiveShelf() && page.size < LIBRARY_MAX) {
                    tracker?.newRecipes?.keepOnly(page.map { it.id }.toSet())
                }

                // Only a successful read moves the last-updated time.
                _refresh.update {
                    it.copy(
                        updatedAt = clock(),
                    )
                }

                // tracker is a constructor val, so the smart cast holds here.
                if (tracker != null) {
                    tracker.refresh()
                } else {
                    announceWaitingImport()
                }
                // null tells pullToRefresh that nothing failed.
                null
            }
            is Outcome.Failure -> {
                val described = ErrorCopy.describeLoad(outcome.error, LoadTarget.YourRecipes)
                model.update { current ->
                    when {
                        // A pulled refresh over existing rows reports only through the returned
                        // text, which pullToRefresh stores as the refresh outcome.
                        quiet && pulled -> current.copy(loading = false)
                        // A quiet reload over existing rows keeps the list and raises a notice
                        // instead.
                        quiet -> current.copy(
                            loading = false,
                            notice = RecipeNotice(
                                uiText(R.string.recipes_couldnt_refresh),
                                described.body,
                            ),
                        )

                        else -> current.copy(
                            loading = false,
                            error = LoadStatus.Failed(
                                described.title,
                                described.body,
                                described.retryable,
                                described.cause,
                            ),
                        )
                    }
                }
                // Every failure path returns the same body text.
                described.body
            }
        }
    }

    internal fun render(s: Model): RecipeLibraryUiState {
        // Today is worked out in the given zone, and the mapper uses it to build each card.
        val today = clock().atZone(zone).toLocalDate()
        val inArchive = s.filter == "ARCHIVED"
        // The archive does not use visible(); it lists all of items as archived rows, unfiltered
        // on the device.
        val visible = if (inArchive) emptyList() else s.visible()
        val cards =
            visible.map {
                val card = mapper.card(it, today)
                if (card.id in s.newIds) card.copy(isNew = true) else card
            }

        // Same rule as shelf(): in-progress cards are left out of the archive and the shared
        // shelf.
        val making = if (inArchive || s.whose == LibraryWhose.Shared) {
            emptyList()
        } else {
            s.inProgress.map(::inProgressCard)
        }

        return RecipeLibraryUiState(
            if (inArchive) 0 else visible.size,
            uiText(
                if (s.recentFirst) R.string.recipes_sort_recent else R.string.recipes_sort_az,
            ),
            listOf(
                LibraryFilters.all,
                LibraryFilters.favourites,
            ) +
                s.categories.mapNotNull { c ->
                    val id = LibraryFilters.category(c.id, c.name)

                    // Empty categories are hidden unless already selected.
                    if (c.mealCount > 0 || id.id == s.filter) id else null
                } +
                LibraryFilters.archived,
            s.filter,
            cards,
            if (inArchive) {
                // Rows come straight from the page the server returned for the archive query.
                s.items.map {
                    mapper.archivedRow(it)
                }
            } else {
                emptyList()
            },
            uiText(R.string.recipes_library_archive_notice),
            null,
            s.error
                ?: if (s.loading && s.items.isEmpty()) {
                    // Error takes priority over loading; Loading shows only when nothing is on
                    // screen, so quiet reloads never blank the list.
                    LoadStatus.Loading(uiText(R.string.recipes_library_loading))
                } else {
                    LoadStatus.Ready
                },
            s.notice,
            s.saved,
            s.search.isNotBlank() || s.filter != "ALL",
            s.search,
            making,
            entries(s.recentFirst, making, visible, cards),
            s.pasteLink?.let { it.copy(canGo = RecipeImporter.linkIn(it.text) != null) },
            s.pasteText?.let(::pasteTextUi),
            s.whose,
            s.sharedPeople(),
            s.person,
            if (inArchive) null else s.countLabel(visible.size),
            if (inArchive) emptyMap() else LibraryWhose.entries.associateWith { who -> s.copy(whose = who).shelf(today) },
            s.receivedFor()
                .map { n ->
                    ReceivedCard(
                        n.id,
                        n.name,
                        n.from.name.orEmpty(),
                        n.imageUrl,
                        !n.opened,
                    )
                },
        )
    }

    // Does nothing when the text has not changed. The new text is always stored, so a local shelf
    // refilters on the next render without any call to the server.
    internal fun search(text: String) {
        if (text == model.value.search) return
        model.update { it.copy(search = text) }
        val s = model.value
        if (s.local()) return
        // Only remote searches reach the server.
        searchJob?.cancel()
        // The check skips the read when a newer search arrived before this coroutine started.
        searchJob = viewModelScope.launch {
            if (text == model.value.search) read(quiet = true)
        }
    }

    // Reloads when crossing into or out of the archive, or when the current page came from a
    // filtered server query. For example, on a local whole shelf, All to Favourites just
    // refilters; from a server Favourites page, All with an empty search asks again for the whole
    // shelf and becomes local.
    internal fun selectFilter(value: String) {
        val s = model.value

        val crossesArchive = (s.filter == "ARCHIVED") != (value == "ARCHIVED")
        // Read before the filter changes, because local() looks at the filter.
        val wasLocal = s.local()

        model.update { it.copy(filter = value) }
        if (crossesArchive || !wasLocal) {
            // Clearing items and the served query first makes local() false for the next query,
            // so the server is asked for the shelf with the new filter applied.
            served = null
            model.update { it.copy(items = emptyList()) }
            // items is empty now, so this load is not quiet and the loading state shows.
            load()
        }
    }

    // Points the user at an import still waiting for them, unless a notice is already up.
    private suspend fun announceWaitingImport() {
        // An existing notice is never replaced by the waiting-import prompt.
        if (model.value.notice != null) {
            return
        }
        // Only the first waiting import is offered, and a failed lookup is ignored.
        val wac = (waitingImports?.invoke() as? Outcome.Success)?.value?.firstOrNull()
        if (wac != null) {
            // The notice's action sends that import's id to openImport.
            showNotice(waitingImportNotice(wac.proposal?.name, wac.kind)) {
                events.trySend(
                    wac.id,
                )
            }
        }
    }

    // Clears the retry with the notice, so a later notice action cannot run a stale retry.
    internal fun dismissNotice() {
        noticeRetry = null
        model.update { it.copy(notice = null) }
    }

    /** Show a notice, remembering how to run the failed operation again. */
    internal fun showNotice(n: RecipeNotice, retry: (() -> Unit)?) {
        // A null retry also replaces any earlier one.
        noticeRetry = retry
        model.update { it.copy(notice = n) }
    }

    // Changes one row's favourite flag on the device before the server answers.
    private fun setFavourite(
        recipeId: String,
        favorite: Boolean,
    ) {
        model.update { s ->
            val updated = s.items.map { if (it.id == recipeId) it.copy(isFavorite = favorite) else it }
            // A server-filtered Favourites page holds only favourites, so an unfavourited row is
            // dropped. A local shelf keeps the row, and visible() hides it.
            val items = if (!s.local() && s.filter == "FAVOURITES" && !favorite) {
                updated.filterNot {
                    it.id == recipeId
                }
            } else {
                updated
            }
            s.copy(items = items)
        }
    }

    // Updates the shelf at once and puts the old row back if the server refuses.
    internal fun favourite(
        recipeId: String,
        favorite: Boolean,
    ) {
        // Works only on rows currently loaded. The row is captured before the change so a refusal
        // can put it back.
        val was = model.value.items.firstOrNull { it.id == recipeId } ?: return
        setFavourite(recipeId, favorite)
        viewModelScope.launch {
            val outcome = recipes.favorite(
                familyId,
                recipeId,
                favorite,
            )
            // On success the change made on the device simply stays.
            if (outcome is Outcome.Failure) {
                model.update { s ->
                    val restored =
                        if (s.items.any { it.id == recipeId }) {
                            // The captured row replaces the changed one. If the row was dropped
                            // from a Favourites page, it is added back at the end instead.
                            s.items.map { if (it.id == recipeId) was else it }
                        } else {
                            s.items + was
                        }
                    s.copy(items = restored)
                }
                val d = ErrorCopy.describe(outcome.error)
                // The retry calls favourite again, which reads the row as it is then.
                showNotice(
                    RecipeNotice(favouriteFailedTitle(was.name, favorite), d.body, tryAgainLabel(d.retryable)),
                ) { favourite(recipeId, favorite) }
            }
        }
    }

    internal fun restore(recipeId: String) {
        // Only rows currently loaded, in practice the archive page, can be restored.
        val m = model.value.items.firstOrNull { it.id == recipeId } ?: return
        viewModelScope.launch {
            when (
                val outcome = recipes
                    .restore(
                        familyId,
                        recipeId,
                    )
            ) {
                is Outcome.Success -> {
                    // A restored recipe leaves the archived list at once, without a reload.
                    model.update { s ->
                        s.copy(items = s.items.filterNot { it.id == recipeId })
                    }
                    showNotice(
                        RecipeNotice(uiText(R.string.recipes_back_in_library, m.name), uiText(R.string.recipes_restored_body)),
                        retry = null,
                    )
                }
                is Outcome.Failure -> {
                    val d = ErrorCopy.describe(outcome.error)
                    // Nothing changed on the device before the call, so a failure only needs a
                    // notice, with a retry that calls restore again.
                    showNotice(
                        RecipeNotice(uiText(R.string.recipes_not_restored_named, m.name), d.body, tryAgainLabel(d.retryable)),
                    ) { restore(recipeId) }
                }
            }
        }
    }

    // filter holds "ALL", "FAVOURITES", "ARCHIVED" or a category filter id from LibraryFilters.
    // For saved, null means no banner and "" means saved without a single name. A null pasteLink
    // or pasteText means that sheet is closed, and a null person means all senders.
    internal data class Model(
        val filter: String = "ALL",
        val search: String = "",
        // Newest first unless the user asks otherwise.
        val recentFirst: Boolean = true,
        val categories: List<Category> = emptyList(),
        val items: List<MealSummary> = emptyList(),
        val received: List<ReceivedRecipe> = emptyList(),
        val loading: Boolean = true,
        val error: LoadStatus.Failed? = null,
        val notice: RecipeNotice? = null,
        val inProgress: List<RecipeTracker.Making> = emptyList(),
        val newIds: Set<String> = emptySet(),
        val pasteLink: PasteLinkUi? = null,
        val pasteText: String? = null,
        val saved: String? = null,
        val whose: LibraryWhose = LibraryWhose.Mine,
        val person: String? = null,
        val people: List<FamilyMember> = emptyList(),
    )
}
