/*
 * Holds the state of one recipe's detail screen and turns it into what the screen draws. A private
 * Model in a MutableStateFlow is the single source of truth: every action copies it, and `state`
 * re-renders each new value through the mapper. A load reads the family's today, then fetches the
 * recipe while the week's plan loads beside it. Change notifications trigger quiet reloads, and a
 * freshly added link recipe is polled for its step photos. Navigation and toasts go out once each
 * through a buffered channel, and a check sheet walks the reader through flagged ingredient and
 * step rows.
 */
package com.velnotra.feature.recipes.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.afterChanges
import com.velnotra.data.repository.FamilyRepository
import com.velnotra.data.repository.RecipeRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.plan.MealPlanner
import com.velnotra.domain.recipe.RecipeForms
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.ui.CheckSheetUi
import com.velnotra.feature.recipes.ui.LoadStatus
import com.velnotra.feature.recipes.ui.PlanPick
import com.velnotra.feature.recipes.ui.RecipeDetailActions
import com.velnotra.feature.recipes.ui.RecipeNotice
import com.velnotra.feature.recipes.ui.RecipeSheet
import com.velnotra.model.meal.IngredientInput
import com.velnotra.model.meal.RecipeChecks
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.model.meal.RecipeSource
import com.velnotra.model.meal.ScanPhoto
import com.velnotra.model.plan.DayPlan
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/** Drives the recipe detail screen. */
class RecipeDetailViewModel(
    private val recipes: RecipeRepository,
    private val planner: MealPlanner,
    private val family: FamilyRepository,
    private val familyId: String,
    private val mealId: String,
    meId: String,
    private val isAdmin: Boolean,
    private val zone: ZoneId,
    private val clock: () -> Instant = { Instant.now() },
    private val changes: Flow<Long> = emptyFlow(),
) : ViewModel() {

    // Built once from the viewer id and zone; render and openSheet both rely on it to shape the
    // plan sheet and the recipe pages.
    private val mapper = RecipeUiMapper(meId, zone)

    /** Everything the screen is drawn from. */
    internal data class Model(
        val recipe: RecipeDetails? = null,
        /** The family's today. */
        val today: LocalDate,
        val days: List<DayPlan> = emptyList(),
        val loading: Boolean = true,
        val error: LoadStatus.Failed? = null,
        val sheet: RecipeSheet = RecipeSheet.None,
        val notice: RecipeNotice? = null,
        val busy: Boolean = false,
        /** Photos still uploading. */
        val photosUploading: Int = 0,
        /** A row being checked against the source, if any. */
        val check: CheckSheetUi? = null,
    )

    // Seeded from the device clock in the given zone so render has a date before the calendar
    // arrives; a load replaces it with the family's today when the calendar call succeeds.
    private val model = MutableStateFlow(Model(today = clock().atZone(zone).toLocalDate()))
    // trySend never suspends, so action lambdas can send from any callback; each event reaches one
    // collector of effects rather than being replayed to every collector.
    private val events = Channel<RecipeEvent>(Channel.BUFFERED)
    val effects = events.receiveAsFlow()

    // Eager sharing computes the state before anything collects it; the initial value renders a
    // Model with no recipe, which shows the Loading status.
    val state: StateFlow<RecipeScreenState> = model
        .map { render(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, render(model.value))

    init {
        // The first load is not quiet, so the spinner shows until the recipe or an error arrives.
        load()
        // Data changed elsewhere: refetch behind what is shown.
        viewModelScope.launch { changes.afterChanges().collect { load(quiet = true) } }
    }

    // Navigation callbacks only send events; the rest route to the private methods below, which
    // all work through the shared model.
    val actions = RecipeDetailActions(
        onBack = { events.trySend(RecipeEvent.Back) },
        onEdit = {
            model.update { it.copy(sheet = RecipeSheet.None) }
            events.trySend(RecipeEvent.Edit(mealId))
        },
        onShare = { events.trySend(RecipeEvent.Share(mealId)) },
        onStartCooking = ::cook,
        onSheetChange = ::openSheet,
        onAddDetail = { _: String -> events.trySend(RecipeEvent.Edit(mealId)) },
        onArchive = ::remove,
        onRestore = ::restore,
        onDismissNotice = { model.update { it.copy(notice = null) } },
        onMakeCover = ::makeCover,
        onRemovePhoto = ::removePhoto,
        onAddToPlan = ::addToPlan,
        onShowChecks = ::showChecks,
        onCheckIngredient = ::checkIngredient,
        onCheckStep = ::checkStep,
        onCheckChange = { ui: CheckSheetUi -> model.update { it.copy(check = ui) } },
        onCheckToTaste = {
            model.update {
                // Clears amount and unit and marks the name as to taste; with no sheet open, check
                // stays null and nothing else changes.
                it.copy(check = it.check?.copy(amount = "", unit = "", name = toTaste(it.check.name)))
            }
        },
        onCheckLooksRight = { finishCheck(false) },
        onCheckSave = { finishCheck(true) },
        onCheckClose = { model.update { it.copy(check = null) } },
    )

    /** Refetches, quietly when a recipe is already on screen. */
    fun refresh() = load(quiet = model.value.recipe != null)

    /**
     * Fetches the family's today, then the recipe beside the week's plan.
     * A quiet load keeps what is on screen instead of showing the spinner.
     */
    private fun load(quiet: Boolean = false) {
        // A quiet load leaves loading and any current error untouched, so the visible content does
        // not flash.
        model.update { if (quiet) it else it.copy(loading = true, error = null) }
        viewModelScope.launch {
            // A failed calendar call falls back to the date already in the model instead of
            // failing the load.
            val today = (family.calendar(familyId) as? Outcome.Success)?.value?.today ?: model.value.today
            // The week is fetched in parallel with the recipe, so both land in a single model
            // update.
            val plan = async { weekFrom(today) }
            when (val loaded = recipes.get(familyId, mealId)) {
                is Outcome.Failure -> {
                    // The plan is not needed once the recipe failed, so its fetch is stopped.
                    plan.cancel()
                    val problem = loaded.error
                    val wasRemoved = problem is DataError.NotFound
                    // NotFound gets the general description, since only its retryable flag is used
                    // below; other errors get copy aimed at loading this recipe.
                    val c = if (wasRemoved) ErrorCopy.describe(problem)
                    else ErrorCopy.describeLoad(problem, LoadTarget.ThisRecipe)
                    model.update {
                        // A quiet failure only posts a notice and leaves loading as it was; a
                        // removed recipe replaces the page with the gone error whether quiet or
                        // not; any other failure shows the full error with its cause.
                        when {
                            // A removed recipe shows its own error even on a quiet refetch.
                            quiet && !wasRemoved -> it.copy(
                                notice = RecipeNotice(
                                    uiText(R.string.recipes_couldnt_refresh), c.body,
                                ),
                            )
                            wasRemoved -> it.copy(
                                loading = false,
                                error = LoadStatus.Failed(
                                    uiText(R.string.recipes_gone_title),
                                    uiText(R.string.recipes_gone_body),
                                    c.retryable,
                                ),
                            )
                            else -> it.copy(
                                loading = false,
                                error = LoadStatus.Failed(c.title, c.body, c.retryable, c.cause),
                            )
                        }
                    }
                }
                is Outcome.Success -> {
                    // Awaited only after the recipe succeeded, so recipe, today and days are
                    // published together and the error is cleared.
                    val days = plan.await()
                    model.update { it.copy(recipe = loaded.value, today = today, days = days, loading = false, error = null) }
                    // Runs after every successful load, quiet ones included; the guards inside
                    // stop it from starting twice.
                    watchForStepPhotos(loaded.value)
                }
            }
        }
    }

    /**
     * A recipe added by link can arrive before its step photos. While it is
     * still fresh, look again for a while so the steps fill in without a
     * manual refresh.
     */
    private var watching = false

    // Example: a recipe added from a link one minute ago, with photos but none tied to a step,
    // starts a poll; one added five minutes ago or already holding a step photo does not.
    private fun watchForStepPhotos(recipe: RecipeDetails) {
        // Without a creation time there is no way to judge freshness, so no poll starts.
        val added = recipe.createdAt ?: return
        // Only a recently added recipe is still waiting for its step photos.
        if (Duration.between(added, clock()) >= STEP_PHOTOS_WINDOW) return
        // The watching flag keeps quiet reloads, which call this again, from starting a second
        // poll alongside the first.
        if (watching || recipe.sourceUrl.isNullOrBlank()) return
        if (recipe.photos.orEmpty().any { it.step != null }) return
        watching = true
        viewModelScope.launch {
            // The finally resets the flag on every exit, cancellation included, so a later load
            // can start a new poll.
            try {
                // 22 tries at 8 seconds is 176 seconds, just under the window; the window check
                // below ends the poll sooner when the recipe was already part-way through it.
                repeat(STEP_PHOTOS_TRIES) {                          // ~3 minutes at 8 seconds
                    delay(STEP_PHOTOS_EVERY_MS)
                    // A failed fetch skips this try but still uses one of the tries.
                    val fresh = (recipes.get(familyId, mealId) as? Outcome.Success)?.value ?: return@repeat
                    if (fresh.photos.orEmpty().any { it.step != null }) {
                        // Only the recipe is replaced; sheet, notice, check and plan state stay as
                        // they are.
                        model.update { it.copy(recipe = fresh) }
                        return@launch
                    }
                    // Stop once the recipe is no longer fresh.
                    if (Duration.between(added, clock()) >= STEP_PHOTOS_WINDOW) return@launch
                }
            } finally { watching = false }
        }
    }

    // Shared with openSheet, which refetches the week when the plan sheet has nothing to show.
    private suspend fun weekFrom(today: LocalDate): List<DayPlan> =
        PlanAdding.week(planner, today)

    /** Error first, then loading, then the recipe in its detailed or simple form. */
    internal fun render(m: Model): RecipeScreenState {
        val recipe = m.recipe
        // An error wins even over a recipe still held from an earlier load, so both the error
        // status and that recipe reach the screen.
        val shown = m.error
            ?: if (recipe == null) LoadStatus.Loading(uiText(R.string.recipes_detail_loading))
            else LoadStatus.Ready
        if (recipe == null) return RecipeScreenState(shown)
        // Read on each render so the plan status follows the current time of day, not the time of
        // the load.
        val now = clock()
        val plan = mapper.planSheet(m.days, m.today)
        val status = mapper.planStatus(recipe.id, m.days, m.today, now.atZone(zone).toLocalTime())
        // A video link with a source gets the detailed page even before its details arrive.
        val aggregate = recipe.source == RecipeSource.VideoLink && !recipe.sourceUrl.isNullOrBlank()
        // Recipes without details and not from a video link fall through to the simple page.
        if (recipe.hasDetails || aggregate) {
            // The detail page carries the upload count, the notice and the open check sheet from
            // the model.
            val detail = mapper.detail(recipe, m.today, status, isAdmin, now).copy(
                photosUploading = m.photosUploading,
                notice = m.notice,
                check = m.check,
            )
            return RecipeScreenState(shown, detail = detail, planSheet = plan, sheet = m.sheet)
        }
        // The simple page takes only the notice; upload count and check sheet are not shown there.
        val simple = mapper.simple(recipe, m.today, status, now).copy(notice = m.notice)
        return RecipeScreenState(shown, simple = simple, planSheet = plan, sheet = m.sheet)
    }

    // ---- checking a row against the source ----

    /** Start on the first thing the reader could be unsure of. */
    private fun showChecks() {
        // With no recipe or no checks there is nothing to open.
        val recipe = model.value.recipe ?: return
        val shelf = recipe.checks ?: return
        // Flagged ingredients come before steps; the ingredient flag carries the row index, while
        // steps open at the first step.
        shelf.ingredients?.firstOrNull()?.let { checkIngredient(it.index); return }
        if (shelf.steps != null) checkStep(0)
    }

    private fun checkIngredient(index: Int) {
        val recipe = model.value.recipe ?: return
        // An index outside the ingredient list opens no sheet.
        val row = recipe.ingredients.getOrNull(index) ?: return
        // The source line may be absent, in which case excerpt returns three empty strings and
        // nothing is highlighted.
        val line = recipe.checks?.ingredients?.firstOrNull { it.index == index }?.line
        val (before, word, after) = excerpt(line, row.name)
        // The note says the amount is missing when the quantity is blank and unsure otherwise;
        // amount and unit start from the row's current values.
        model.update {
            it.copy(check = CheckSheetUi(
                kind = CheckSheetUi.Kind.Ingredient,
                index = index,
                before = before,
                highlight = word,
                after = after,
                note = if (row.quantity.isNullOrBlank()) uiText(R.string.recipes_check_no_amount)
                      else uiText(R.string.recipes_check_unsure_amount),
                amount = RecipeForms.pretty(row.quantity),
                unit = row.unit ?: "",
                name = row.name,
            ))
        }
    }

    private fun checkStep(index: Int) {
        val recipe = model.value.recipe ?: return
        // Step flags are not kept per step, so the sheet opens on whichever index is asked for.
        val step = recipe.steps.getOrNull(index) ?: return
        model.update {
            it.copy(check = CheckSheetUi(
                kind = CheckSheetUi.Kind.Step,
                index = index,
                before = "", highlight = "", after = "",
                note = uiText(R.string.recipes_check_steps_unmarked),
                stepText = step,
            ))
        }
    }

    // fix is false for "looks right", which only clears the flag, and true for save, which also
    // sends the edited text.
    private fun finishCheck(fix: Boolean) {
        val m = model.value
        val recipe = m.recipe ?: return
        val sheet = m.check ?: return
        // A recipe with no checks yet is treated as having an empty set.
        val shelf = recipe.checks ?: RecipeChecks()
        val dropping = sheet.kind == CheckSheetUi.Kind.Ingredient

        // An ingredient clears only the entry at this row's index; a step clears all step flags at
        // once.
        val cleared = if (dropping) shelf.copy(ingredients = shelf.ingredients.orEmpty().filter { it.index != sheet.index })
        else shelf.copy(steps = null)

        // The whole ingredient list is rebuilt: the checked row takes the sheet's values, keeping
        // its old name when the edited one is blank and dropping a blank unit to null, while other
        // rows are re-parsed with a missing quantity as empty text.
        val editedLines = when {
            !fix || !dropping -> null
            else -> recipe.ingredients.mapIndexed { i, row ->
                if (i == sheet.index) IngredientInput(
                    name = sheet.name.trim().ifEmpty { row.name },
                    quantity = RecipeForms.quantity(sheet.amount),
                    unit = sheet.unit.trim().ifEmpty { null },
                ) else IngredientInput(row.name, RecipeForms.quantity(row.quantity ?: ""), row.unit)
            }
        }
        // Steps are sent as numbered lines. Example: steps Boil and Drain, with step 1 edited to
        // Drain well, give "1. Boil" and "2. Drain well" joined by a newline.
        val editedSteps = when {
            !fix || dropping -> null
            else -> recipe.steps.mapIndexed { i, step ->
                val text = if (i == sheet.index) sheet.stepText.trim().ifEmpty { step } else step
                "${i + 1}. $text"
            }.joinToString("\n")
        }

        // The sheet stays open and marked saving until the call returns.
        model.update { it.copy(check = sheet.copy(saving = true)) }
        viewModelScope.launch {
            // At most one of editedLines and editedSteps is non-null, matching the kind of row
            // being checked.
            when (val saved = recipes.fixChecks(familyId, mealId, cleared.orNull(), editedLines, editedSteps)) {
                is Outcome.Success -> {
                    // The server's recipe replaces the local one and the sheet closes before the
                    // next flagged row is looked up.
                    model.update { it.copy(recipe = saved.value, check = null) }
                    // The next unsure row surfaces, read from the fresh recipe.
                    val next = saved.value.checks
                    val line = next?.ingredients?.firstOrNull()
                    when {
                        // checkIngredient reads the model just updated, so it sees the new
                        // recipe's rows.
                        line != null -> checkIngredient(line.index)
                        next?.steps != null -> checkStep(0)
                        else -> Unit
                    }
                }
                is Outcome.Failure -> model.update {
                    // On failure the sheet stays open with the user's edits and saving turned off,
                    // so a retry keeps the input.
                    it.copy(
                        notice = RecipeNotice(
                            uiText(R.string.recipes_not_saved),
                            ErrorCopy.describe(saved.error).body,
                        ),
                        check = sheet.copy(saving = false),
                    )
                }
            }
        }
    }

    /** Marks an ingredient name as "to taste" unless it already says so. */
    private fun toTaste(name: String): String =
        if (name.contains("to taste", ignoreCase = true)) name else "${name.trim()}, to taste"

    // An empty pick list starts no upload and leaves the counter alone.
    fun addPhotos(photos: List<ScanPhoto>) {
        if (photos.isEmpty()) return
        // The counter adds up across overlapping uploads. Example: uploads of 3 and 2 photos give
        // 5; when the first ends, 2 remain.
        model.update { it.copy(photosUploading = it.photosUploading + photos.size) }
        viewModelScope.launch {
            val added = recipes.addPhotos(familyId, mealId, photos)
            model.update {
                // The same count is taken back on success and failure alike, so the counter
                // returns to zero once every upload has finished.
                val left = it.photosUploading - photos.size
                when (added) {
                    is Outcome.Success -> it.copy(recipe = added.value, photosUploading = left)
                    is Outcome.Failure -> it.copy(
                        photosUploading = left,
                        notice = ErrorCopy.describe(added.error).let { c -> RecipeNotice(c.title, c.body) },
                    )
                }
            }
        }
    }

    /** Picks that didn't make it into an upload (dropped, or unreadable). */
    fun photoProblem(title: String, body: String) {
        // Title and body arrive as plain strings, not resources, so they are wrapped as raw text.
        model.update { it.copy(notice = RecipeNotice(rawText(title), rawText(body))) }
    }

    /** Moves the photo to the front of the gallery. */
    private fun makeCover(photoId: String) {
        val recipe = model.value.recipe ?: return
        val photos = recipe.photos ?: return
        if (photos.firstOrNull()?.id == photoId) return         // already the cover
        // Example: gallery a, b, c with c picked as cover gives the order c, a, b.
        val order = listOf(photoId) + photos.map { it.id }.filterNot { it == photoId }
        photoChange(uiText(R.string.recipes_cover_not_changed)) { recipes.reorderPhotos(familyId, mealId, order) }
    }

    // Failure shows this fixed title, with the body taken from the error.
    private fun removePhoto(photoId: String) =
        photoChange(uiText(R.string.recipes_photo_not_removed)) { recipes.removePhoto(familyId, mealId, photoId) }

    // Success takes the returned recipe and clears any notice; failure pairs the caller's title
    // with the error's body.
    private fun photoChange(failure: UiText, call: suspend () -> Outcome<RecipeDetails>) {
        viewModelScope.launch {
            when (val result = call()) {
                // Take the server's copy of the recipe.
                is Outcome.Success -> model.update { it.copy(recipe = result.value, notice = null) }
                is Outcome.Failure -> model.update {
                    it.copy(notice = RecipeNotice(failure, ErrorCopy.describe(result.error).body))
                }
            }
        }
    }

    private fun openSheet(s: RecipeSheet) {
        // Without a loaded week there is nothing to pick from: say so and fetch it again.
        val m = model.value
        // A null plan sheet means the week is not loaded, so the sheet is not opened.
        if (s == RecipeSheet.Plan && mapper.planSheet(m.days, m.today) == null) {
            model.update {
                it.copy(notice = RecipeNotice(
                    uiText(R.string.recipes_plan_not_loaded_title),
                    uiText(R.string.recipes_plan_not_loaded_body),
                ))
            }
            viewModelScope.launch {
                val today = model.value.today
                // Uses the model's today at the time of the retry, which a load may have updated
                // meanwhile.
                val days = weekFrom(today)
                // An empty week leaves the notice up; a loaded one clears it, but the sheet stays
                // closed until the user opens it again.
                model.update { c ->
                    if (days.isEmpty()) c
                    else c.copy(days = days, notice = null)
                }
            }
            return
        }
        model.update { it.copy(sheet = s) }
    }

    private fun cook() {
        val m = model.value
        // Looks only at today's plan for a slot whose entry holds this meal.
        val day = m.days.firstOrNull { it.date == m.today }
        val slot = day?.slots?.firstOrNull { it.entry?.items?.any { item -> item.meal.id == mealId } == true }
        // Without such a slot both the date and the slot are sent as null; with one, both are
        // sent.
        events.trySend(RecipeEvent.Cook(mealId, slot?.let { m.today }, slot?.slot))
    }

    private fun remove() {
        // busy is shared by remove, restore and addToPlan, so a second tap while one runs is
        // ignored.
        if (model.value.busy) return
        model.update { it.copy(sheet = RecipeSheet.None, busy = true) }
        viewModelScope.launch {
            when (val removed = recipes.remove(familyId, mealId)) {
                is Outcome.Success -> {
                    // The returned recipe is kept before the toast and the back event go out.
                    model.update { it.copy(recipe = removed.value, notice = null, busy = false) }
                    events.trySend(RecipeEvent.Toast(
                        uiText(R.string.recipes_removed_toast, removed.value.name),
                    ))
                    // Back is sent only after a successful remove; a failure stays on the page
                    // with a notice.
                    events.trySend(RecipeEvent.Back)
                }
                is Outcome.Failure -> model.update {
                    it.copy(
                        notice = RecipeNotice(
                            uiText(R.string.recipes_not_removed), ErrorCopy.describe(removed.error).body,
                        ),
                        busy = false,
                    )
                }
            }
        }
    }

    private fun restore() {
        // Same guard and flow as remove, but the screen stays open after a restore.
        if (model.value.busy) return
        model.update { it.copy(sheet = RecipeSheet.None, busy = true) }
        viewModelScope.launch {
            when (val restored = recipes.restore(familyId, mealId)) {
                is Outcome.Success -> {
                    model.update { it.copy(recipe = restored.value, notice = null, busy = false) }
                    events.trySend(RecipeEvent.Toast(
                        uiText(R.string.recipes_back_in_library, restored.value.name),
                    ))
                }
                is Outcome.Failure -> model.update {
                    it.copy(
                        notice = RecipeNotice(
                            uiText(R.string.recipes_not_restored), ErrorCopy.describe(restored.error).body,
                        ),
                        busy = false,
                    )
                }
            }
        }
    }

    /** Adds the recipe to the picked slots of the plan and reports where it landed. */
    private fun addToPlan(picks: List<PlanPick>) {
        val m = model.value
        val recipe = m.recipe ?: return
        // An empty pick list, or work already running, does nothing.
        if (m.busy || picks.isEmpty()) return
        model.update { it.copy(busy = true) }
        viewModelScope.launch {
            // Works from the week captured when the picks came in, not from any later refetch.
            val result = PlanAdding.add(planner, m.days, m.today, recipe.id, recipe.name, picks)
            model.update { c ->
                c.copy(days = result.days, sheet = RecipeSheet.None, notice = result.problem, busy = false)
            }
            // The toast is sent only when at least one pick was placed.
            if (result.placed.isNotEmpty()) {
                events.trySend(RecipeEvent.Toast(addedToPlanToast(recipe.name, result.placed)))
            }
        }
    }

}

/**
 * Poll interval for step photos, in milliseconds.
 */
private const val STEP_PHOTOS_EVERY_MS = 8_000L
/**
 * Upper bound on poll attempts; with the interval it stays inside the window.
 */
private const val STEP_PHOTOS_TRIES = 22
/**
 * How long after creation a recipe counts as fresh, both for starting and for continuing the poll.
 */
private val STEP_PHOTOS_WINDOW = Duration.ofMinutes(3)

/**
 * Splits [line] around the first case-insensitive match of the part of [name] before the first comma:
 * text before (up to 40 chars), the match, text after (up to 40 chars), with ellipses where cut.
 */
fun excerpt(line: String?, name: String): Triple<String, String, String> {
    // A missing or blank line gives no excerpt at all.
    if (line.isNullOrBlank()) return Triple("", "", "")
    val t = line.replace(Regex("\\s+"), " ").trim()
    // Runs of whitespace are collapsed first, so the index refers to the cleaned text.
    val idx = t.indexOf(name.substringBefore(",").trim(), ignoreCase = true)
    // An empty key is checked separately because indexOf of empty text matches at zero; either
    // case shows the first 120 characters with nothing highlighted.
    if (name.substringBefore(",").trim().isEmpty() || idx < 0) {
        return Triple(t.take(120), "", "")
    }
    val len = name.substringBefore(",").trim().length
    // Example: "Add 2 cups  flour, sifted" with name "Flour, sifted" cleans to 24 characters and
    // matches "flour" at 11, giving s 0 and e 24.
    val s = (idx - 40).coerceAtLeast(0)
    val e = (idx + len + 40).coerceAtMost(t.length)
    // Here that gives "Add 2 cups " with no leading ellipsis, since nothing before the start was
    // cut.
    val cue = (if (s > 0) "…" else "") + t.substring(s, idx)
    val post = t.substring(idx + len, e) + (if (e < t.length) "…" else "")
    // The highlight keeps the line's own casing, "flour" in the example, with ", sifted" after it
    // and no ellipsis, since the end was not cut.
    return Triple(cue, t.substring(idx, idx + len), post)
}
