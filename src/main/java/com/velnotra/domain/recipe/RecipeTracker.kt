package com.velnotra.domain.recipe

import com.velnotra.model.meal.ImportKind
import com.velnotra.model.meal.ImportStatus
import com.velnotra.model.meal.RecipeImport
import com.velnotra.domain.R
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.model.meal.ScanPhoto
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText
import java.time.Instant
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

private const val UNOPENED = "SOURCE_UNAVAILABLE"

private const val PHOTO_WAIT_CHECKS = 60

private const val READY_GRACE_CHECKS = 10

/** Kinds whose failed imports can be kept out of the list (see [turnedAway]). */
internal val JUDGED_FIRST = setOf(ImportKind.VideoLink, ImportKind.PastedText)

internal val CHECK_FIRST_FIELDS = setOf("name", "ingredients", "instructions")

/** Statuses whose imports are shown in the list. */
internal val SHOWN = setOf(ImportStatus.Queued, ImportStatus.Reading, ImportStatus.Ready, ImportStatus.Failed)

/**
 * A failed link or pasted-text import that is kept out of the list: a link only when it was
 * unreadable, pasted text always.
 */
internal fun RecipeImport.turnedAway(): Boolean = kind in JUDGED_FIRST &&
    status == ImportStatus.Failed &&
    (failureReason == "UNREADABLE" || kind == ImportKind.PastedText)

/**
 * Any failed video link, whatever its failure reason. Applied alongside turnedAway when adding to
 * the list, so a failed link stays out even when its reason is not UNREADABLE.
 */
internal fun RecipeImport.failedShare(): Boolean =
    kind == ImportKind.VideoLink && status == ImportStatus.Failed

/** A pasted-text import that is ready and not yet watched. */
internal fun RecipeImport.writing(watching: Set<String>): Boolean =
    kind == ImportKind.PastedText &&
        status == ImportStatus.Ready &&
        id !in watching

/**
 * Remembers the imports the user has started, polls the importer while any of them
 * is still in progress, and announces recipes and dish photos as they arrive.
 */
class RecipeTracker(
    private val importer: RecipeImporter,
    private val scope: CoroutineScope,
    val newRecipes: NewRecipes,
    private val pollMillis: Long = 3_000,
) {
    /** One import the user is or was waiting on. */
    data class Making(
        /** Stable even before the server has assigned an id. */
        val key: String,
        val importId: String?,
        val kind: ImportKind,
        val sourceUrl: String?,
        val stage: Stage,
        val name: String? = null,
        val imageUrl: String? = null,
        val at: Instant? = null,
    )

    /** What [opening] found. */
    enum class Opening {
        Opened,

        /** The importer reported the source as unavailable. */
        Private,

        /** The import was turned away and discarded. */
        NotRecipe,

        /** Time ran out, or the import failed before it showed anything. */
        StillReading,
    }

    /** What a newly-made recipe looks like when it appears. */
    data class Added(
        val mealId: String,
        val name: UiText,
        /** The import this save came from. */
        val importId: String,
        /** A video was saved, to be watched. */
        val asVideo: Boolean = false,
        /** Saved as a video whose source was unavailable. */
        val bookmark: Boolean = false,
    )

    /** Where a making recipe is, derived from its import's status. */
    enum class Stage { Starting, Cooking, ReadyToCheck, Failed }

    private val _making = MutableStateFlow<List<Making>>(emptyList())
    val making: StateFlow<List<Making>> = _making.asStateFlow()

    /**
     * With no collector, emissions are dropped. The buffer lets emit return while collectors lag,
     * up to 16 items.
     */
    private val _added = MutableSharedFlow<Added>(extraBufferCapacity = 16)

    /** A recipe finished saving; told once, when it happens. */
    val added: SharedFlow<Added> = _added.asSharedFlow()

    private val _finished = MutableSharedFlow<Pair<Set<String>, List<String>>>(extraBufferCapacity = 16)

    /** The keys and names (blank when unnamed) of the imports one refresh found saved. */
    val finished: SharedFlow<Pair<Set<String>, List<String>>> = _finished.asSharedFlow()

    /** Keys of imports that finished saving. */
    val completedKeys: Flow<Set<String>> = finished.map { it.first }

    private val _abandoned = MutableSharedFlow<Set<String>>(extraBufferCapacity = 16)

    /** Keys of imports given up: turned away and discarded, or refused before they started. */
    val abandoned: SharedFlow<Set<String>> = _abandoned.asSharedFlow()

    internal val _problems = MutableSharedFlow<Problem>(extraBufferCapacity = 4)

    /** A share that couldn't start. */
    val problems: SharedFlow<Problem> = _problems.asSharedFlow()

    data class Problem(val title: UiText, val body: UiText) {
        constructor(title: Int, body: Int) : this(title.uiText(), body.uiText())
    }

    /** The meal id of a saved recipe whose dish photo is no longer pending. */
    private val _photoArrived = MutableSharedFlow<String>(extraBufferCapacity = 16)
    val photoArrived: SharedFlow<String> = _photoArrived.asSharedFlow()

    /**
     * Only watched imports are announced when saved. These are started here, or seen queued or
     * reading on the server.
     */
    internal val watching = mutableSetOf<String>()
    /**
     * Never cleared, so each import is announced at most once.
     */
    private val announced = mutableSetOf<String>()

    /** How many polls a watched import has come back `Ready`. */
    private val readyChecks = mutableMapOf<String, Int>()

    /** import id → (meal id, polls its dish photo has stayed pending). */
    private val photoWaits = mutableMapOf<String, Pair<String, Int>>()

    /**
     * Unfiltered, including imports hidden from making. The duplicate-link check and busy read
     * this, not making.
     */
    private var all: List<Making> = emptyList()
    internal val starting = MutableStateFlow<List<Making>>(emptyList())
    internal val imports = MutableStateFlow<List<RecipeImport>>(emptyList())

    private var pollJob: Job? = null
    internal val lock = Mutex()
    private val counter = AtomicInteger()

    /** Whether the recipe library is what the user is looking at. */
    val libraryInView = MutableStateFlow(false)

    /** True while something is still being made or a dish photo is still awaited. */
    val busy: Boolean get() = all.any { it.stage == Stage.Starting || it.stage == Stage.Cooking } || photoWaits.isNotEmpty()

    /**
     * Fire and forget. A refusal reaches the user only through problems.
     */
    fun fromText(text: String) {
        start(ImportKind.PastedText, sourceUrl = null) { importer.fromText(text) }
    }

    /** Starts an import from shared text and suspends until the server has answered. */
    suspend fun sharedText(text: String): Shared =
        start(ImportKind.PastedText, sourceUrl = null) { importer.fromText(text) }.await()

    fun fromPhoto(read: suspend () -> ScanPhoto?) {
        start(ImportKind.PhotoScan, sourceUrl = null) {
            // Reported with the same code the server uses, so it maps to the photo-unreadable
            // problem.
            val photo = read() ?: return@start Outcome.Failure(
                DataError.Rejected("PHOTO_UNREADABLE", ""),
            )
            importer.fromPhoto(photo)
        }
    }

    /** A link is not started twice while an earlier import of it is still alive. */
    fun fromLink(text: String) {
        // A duplicate link is dropped without any problem being emitted.
        share(text)
    }

    /**
     * A shared link: the server's answer if it was started, otherwise the import
     * already made from the same link, if any.
     */
    suspend fun shared(text: String): Shared {
        // Null means a live import of this link already exists, either started or still starting.
        // A refusal is returned as is.
        share(text)?.await()?.let { return it }
        val url = RecipeImporter.linkIn(text)
        // The import id is null when the earlier import is still a starting placeholder with no
        // server id.
        return Shared.Taken(
            importId = url?.let { link ->
                all.firstOrNull { it.sourceUrl == link && it.stage != Stage.Failed }?.importId
            },
        )
    }

    sealed interface Shared {
        /** Sent; carries the import's id when it is known. */
        data class Taken(val importId: String?) : Shared

        /** The server was reached and said no. */
        data class Refused(val problem: Problem) : Shared
    }

    /**
     * Polls an import until it can be opened. A turned-away import is discarded and
     * taken off the pile; running out of time reads as [Opening.StillReading].
     */
    suspend fun opening(
        importId: String,
        timeoutMillis: Long = 8_000,
        everyMillis: Long = 700,
    ): Opening = withTimeoutOrNull(timeoutMillis) {
        while (true) {
            // A failed fetch is treated as nothing yet and is retried until the timeout.
            val found = (importer.get(importId) as? Outcome.Success)?.value
            if (found != null) {
                if (found.turnedAway()) {
                    importer.discard(importId)
                    break
                }
                // Checked before status, so a failed import with this reason reads as Private, not
                // StillReading.
                if (found.failureReason == "SOURCE_UNAVAILABLE") return@withTimeoutOrNull Opening.Private
                // Pasted text opens only once Ready or Saved. A preview name alone is not enough.
                if (found.kind == ImportKind.PastedText) {
                    if (found.status == ImportStatus.Ready || found.status == ImportStatus.Saved) {
                        return@withTimeoutOrNull Opening.Opened
                    }
                } else {
                    if (found.previewName != null ||
                        found.status == ImportStatus.Ready ||
                        found.status == ImportStatus.Saved
                    ) {
                        return@withTimeoutOrNull Opening.Opened
                    }
                    // A failed pasted-text import is not caught here. It keeps polling and ends as
                    // StillReading at the timeout.
                    if (found.status == ImportStatus.Failed) return@withTimeoutOrNull Opening.StillReading
                }
            }
            delay(everyMillis)
        }

        // Under the lock because refresh and start change imports and watching too.
        lock.withLock {
            imports.update { held -> held.filterNot { it.id == importId } }
            watching.remove(importId)
            publish()
        }
        _abandoned.emit(setOf(importId))
        Opening.NotRecipe
    } ?: Opening.StillReading

    suspend fun recipeOf(
        importId: String,
        timeoutMillis: Long = 120_000,
        everyMillis: Long = 1_500,
    ): String? = withTimeoutOrNull(timeoutMillis) {
        var failures = 0
        while (true) {
            when (val outcome = importer.get(importId)) {
                is Outcome.Success -> {
                    val value = outcome.value
                    if (value.status == ImportStatus.Saved) return@withTimeoutOrNull value.mealId
                    if (value.status == ImportStatus.Failed) return@withTimeoutOrNull null
                }
                is Outcome.Failure -> {
                    // NotFound ends at once. Other failures end after the sixth, and the count is
                    // never reset by successes in between.
                    if (outcome.error is DataError.NotFound || ++failures > 5) return@withTimeoutOrNull null
                }
            }
            delay(everyMillis)
        }
        // The loop only leaves through a return, so this just gives the lambda its type.
        @Suppress("UNREACHABLE_CODE")
        null
    }

    /** Starts a link import unless one from the same link is still alive; null if it is. */
    private fun share(text: String): Deferred<Shared>? {
        val source = RecipeImporter.linkIn(text)
        // Starting placeholders carry the link too, so a second share during the first request is
        // refused. Failed imports never block a retry. Text with no link always starts.
        val already = source != null &&
            all.any { it.sourceUrl == source && it.stage != Stage.Failed }
        return if (already) null else start(ImportKind.VideoLink, sourceUrl = source) {
            importer.fromLink(text)
        }
    }

    private fun start(
        kind: ImportKind,
        sourceUrl: String?,
        create: suspend () -> Outcome<RecipeImport>,
    ): Deferred<Shared> {
        // Unique per tracker. The placeholder is removed by this key on success and on failure
        // alike.
        val key = "starting-${counter.incrementAndGet()}"
        // Added before the request so the placeholder shows at once and blocks a duplicate link.
        starting.update { seen ->
            listOf(Making(key = key, importId = null, kind = kind, sourceUrl = sourceUrl, stage = Stage.Starting)) + seen
        }
        publish()

        // Runs on the tracker's scope so the import outlives the screen that started it.
        return scope.async {
            when (val why = create()) {
                is Outcome.Success -> {
                    val made = why.value
                    lock.withLock {
                        // Watched before any refresh sees it, so its save is announced.
                        watching += made.id
                        starting.update { held -> held.filterNot { it.key == key } }
                        // Newest first, replacing any copy a refresh already brought in.
                        imports.update { held -> listOf(made) + held.filterNot { it.id == made.id } }
                        publish()
                    }
                    // Called after the lock is released. keepChecking starts no second poller.
                    keepChecking()
                    Shared.Taken(made.id)
                }

                is Outcome.Failure -> {
                    val problem = problem(why.error)
                    lock.withLock {
                        starting.update { held -> held.filterNot { it.key == key } }
                        publish()
                    }
                    _problems.emit(problem)
                    _abandoned.emit(setOf(key))
                    Shared.Refused(problem)
                }
            }
        }
    }

    suspend fun refresh() {
        // A failed fetch leaves all state as it was and does not restart polling.
        val before = imports.value.map { it.id }.toSet()
        val fresh = (importer.recent() as? Outcome.Success)?.value ?: return
        val news = lock.withLock {
            for (import in fresh) {
                if (import.status == ImportStatus.Queued || import.status == ImportStatus.Reading) {
                    watching += import.id
                }
            }

            for (import in fresh) {
                if (import.status == ImportStatus.Ready && import.id in watching) {
                    // Each refresh adds one. After 10 polls, about 30 s at the default pace,
                    // beingSaved stops holding it back and it shows as ReadyToCheck.
                    readyChecks[import.id] = (readyChecks[import.id] ?: 0) + 1
                }
            }

            // A Saved import without a meal id stays watched and is retried on the next refresh.
            val done = fresh.filter {
                it.status == ImportStatus.Saved &&
                    it.mealId != null &&
                    it.id in watching &&
                    it.id !in announced
            }
            for (import in done) {
                announced += import.id
                watching -= import.id
                // The flag is true when the library is not in view.
                newRecipes.add(import.mealId!!, !libraryInView.value)
            }

            for (saved in done) {
                if (saved.dishPhotoPending) photoWaits[saved.id] = saved.mealId!! to 0
            }
            // Iterates a copy: entries that waited too long are removed on the way.
            val arrived = photoWaits.toList().mapNotNull { (id, waited) ->
                val current = fresh.firstOrNull { it.id == id }
                // An import missing from the latest fetch counts as arrived, the same as one whose
                // photo is no longer pending.
                if (current != null && current.dishPhotoPending) {
                    // After 60 pending polls (about three minutes at the default 3 s poll) the
                    // wait is dropped and no photoArrived is sent.
                    if (waited.second + 1 >= PHOTO_WAIT_CHECKS) photoWaits.remove(id)
                    else photoWaits[id] = waited.first to (waited.second + 1)
                    null
                } else {
                    id to waited.first
                }
            }
            for ((id, _) in arrived) photoWaits.remove(id)

            // Replaced by the latest fetch, keeping imports created while it was in flight.
            // Starting placeholders live in starting and are untouched.
            imports.value = imports.value.filter { held ->
                held.id !in before && fresh.none { it.id == held.id }
            } + fresh.filter {
                it.status in SHOWN &&
                    !it.turnedAway() &&
                    !it.failedShare() &&
                    !it.writing(watching)
            }
            publish()
            // Returned so the flows are emitted after the lock is released.
            done to arrived
        }

        // Announced with no lock held, so observers can call back into the tracker.
        for (import in news.first) {
            _added.emit(
                Added(
                    import.mealId!!,
                    addedName(import),
                    import.id,
                    import.savedAsVideo,
                    import.savedAsVideo && import.failureReason == "SOURCE_UNAVAILABLE",
                ),
            )
        }
        for ((_, mealId) in news.second) _photoArrived.emit(mealId)
        if (news.first.isNotEmpty()) {
            _finished.emit(
                news.first.map { it.id }.toSet() to
                    news.first.map { it.proposal?.name?.takeIf { n -> !n.isBlank() } ?: it.previewName.orEmpty() },
            )
        }

        // Restarts polling if this refresh found new work after the poller had stopped.
        if (busy) keepChecking()
    }

    /** Refreshes until nothing is in progress, or the time runs out. */
    suspend fun settle(timeoutMillis: Long) {
        withTimeoutOrNull(timeoutMillis) {
            refresh()
            while (busy) {
                delay(pollMillis)
                refresh()
            }
        }
    }

    /** Polls while something is in progress; at most one poller runs at a time. */
    internal fun keepChecking() {
        if (pollJob?.isActive == true) return
        pollJob = scope.launch {
            while (true) {
                // Waits first, because the caller has usually just changed state.
                delay(pollMillis)
                refresh()
                // Checked after the refresh, so the poller ends once the last item settles. A
                // later start or refresh launches it again.
                if (!busy) return@launch
            }
        }
    }

    internal fun publish() {
        val started = starting.value
        val running = imports.value.map { import ->
            val stage = when (import.status) {
                ImportStatus.Queued -> Stage.Starting
                ImportStatus.Reading -> Stage.Cooking
                // A watched Ready import is expected to be saved by the server soon, so it stays
                // Cooking until checkFirst or the poll count says otherwise.
                ImportStatus.Ready -> if (beingSaved(import)) Stage.Cooking else Stage.ReadyToCheck
                else -> Stage.Failed
            }
            Making(
                import.id,
                import.id,
                import.kind,
                import.sourceUrl,
                stage,
                import.proposal?.name?.takeIf { !it.isBlank() } ?: import.previewName,
                import.imageUrl,
                import.createdAt,
            )
        }
        // Placeholders come before server imports.
        all = started + running
        // Unnamed imports of these kinds are hidden while they are still in progress.
        _making.value = this.all.filterNot {
            // Hidden only from making. They still count for busy and for the duplicate-link check.
            it.kind in JUDGED_FIRST && it.name == null &&
                (it.stage == Stage.Starting || it.stage == Stage.Cooking)
        }
    }

    /** A watched `Ready` import is still being saved for its first few polls, unless it needs checking. */
    private fun beingSaved(i: RecipeImport): Boolean =
        i.id in watching && !checkFirst(i) && (readyChecks[i.id] ?: 0) < READY_GRACE_CHECKS

    /** Whether a non-video import has low confidence in a field the user should check. */
    private fun checkFirst(i: RecipeImport): Boolean =
        i.kind != ImportKind.VideoLink &&
            (i.proposal?.lowConfidence ?: emptySet()).any { it in CHECK_FIRST_FIELDS }

    internal fun problem(error: DataError): Problem = when {
        // Other NotFound errors fall through to ErrorCopy.
        error is DataError.NotFound && error.code == "IMPORT_NOT_FOUND" ->
            Problem(R.string.import_problem_gone_title, R.string.import_problem_gone_body)

        error is DataError.RateLimited ->
            Problem(R.string.import_problem_too_many_title, R.string.import_problem_too_many_body)

        error is DataError.Rejected && error.code == "LINK_INVALID" ->
            Problem(R.string.import_problem_link_title, R.string.import_problem_link_body)

        error is DataError.Rejected && error.code == "TEXT_TOO_SHORT" ->
            Problem(R.string.import_problem_too_short_title, R.string.import_problem_too_short_body)

        error is DataError.Rejected && error.code == "TEXT_TOO_LONG" ->
            Problem(R.string.import_problem_too_long_title, R.string.import_problem_too_long_body)

        error is DataError.Rejected && error.code == "PHOTO_UNREADABLE" ->
            Problem(R.string.import_problem_photo_unreadable_title, R.string.import_problem_photo_unreadable_body)

        error is DataError.Rejected && error.code == "PHOTO_TOO_LARGE" ->
            Problem(R.string.import_problem_photo_too_large_title, R.string.import_problem_photo_too_large_body)

        else -> ErrorCopy.describe(error).let { Problem(it.title, it.body) }
    }

    /** What a saved import is called: its proposal's name, else its preview name, else a generic label. */
    internal fun addedName(i: RecipeImport): UiText =
        (i.proposal?.name?.takeIf { !it.isBlank() } ?: i.previewName)?.rawText()
            ?: (if (i.savedAsVideo) R.string.import_added_your_video else R.string.import_added_your_recipe).uiText()
}
