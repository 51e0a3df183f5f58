/*
 * Runs one recipe import from its start through to a saved recipe. start stores how the sheet was
 * opened and calls begin, which opens or fetches the import through RecipeImporter. Depending on
 * the result, begin emits an event, records a failure, or hands the import id to followIt, whose
 * progress stream keeps rewriting the phase and the record. All of this lives in one Model held by
 * _model, and state is render applied to each Model, choosing the reading screen, the review
 * editor or the opening placeholder. UI callbacks in actions either send one-off ImportEvents or
 * run keep and save, which call the importer and fold the result back into the same Model.
 */
package com.velnotra.feature.recipes.live

import com.velnotra.model.result.DataError
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.designsystem.component.importing.ImportStage
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.recipe.FormCheck
import com.velnotra.domain.recipe.ImportProgress
import com.velnotra.domain.recipe.RecipeForms
import com.velnotra.domain.recipe.RecipeImporter
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.importing.DraftIngredient
import com.velnotra.feature.recipes.importing.DraftIngredientGroup
import com.velnotra.feature.recipes.importing.DraftStat
import com.velnotra.feature.recipes.importing.DraftStep
import com.velnotra.feature.recipes.importing.ImportActions
import com.velnotra.feature.recipes.importing.ImportProblem
import com.velnotra.feature.recipes.importing.ImportReadingUiState
import com.velnotra.feature.recipes.importing.ImportRecovery
import com.velnotra.feature.recipes.importing.ImportReviewUiState
import com.velnotra.feature.recipes.importing.ImportSource
import com.velnotra.feature.recipes.importing.ReadingStage
import com.velnotra.feature.recipes.importing.SourceVideo
import com.velnotra.feature.recipes.importing.StepSource
import com.velnotra.feature.recipes.ui.RecipeNotice
import com.velnotra.model.meal.ImportChange
import com.velnotra.model.meal.ImportKind
import com.velnotra.model.meal.ImportProposal
import com.velnotra.model.meal.ImportStatus
import com.velnotra.model.meal.RecipeImport
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.namesText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText
import java.math.BigDecimal
import java.net.URI
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Reported when the imported recipe has been deleted. */
private val RECIPE_DELETED = DataError.NotFound("IMPORT_RECIPE_DELETED", "")

/** Drives the recipe import screen: starts or resumes an import, follows its progress and saves the
 *  reviewed proposal. */
public class ImportViewModel internal constructor(
    private val importer: RecipeImporter,
    private val readInBackground: Boolean = false,
) : ViewModel() {

    /** Where the import screen is. */
    internal sealed interface Phase {
        /**
         * The phase of a fresh Model; with no start stored yet, render shows the opening
         * placeholder.
         */
        data object Idle : Phase
        /**
         * Set by begin and kept until the opening call answers or the first progress arrives, so
         * the sending stage shows as working.
         */
        data object Starting : Phase

        /** Waiting on the server. [slow] comes from the importer's progress; [offline] means the server
         *  could not be reached. */
        data class Reading(val slow: Boolean, val offline: Boolean) : Phase

        /**
         * The only phase render turns into the review editor, and only while the record carries a
         * proposal.
         */
        data object Ready : Phase
        /**
         * The reason is the import's failure code, matched in problem; save stores null here,
         * which problem shows as an unfinished reading with a retry.
         */
        data class Failed(val reason: String?) : Phase
        /**
         * Holds either RECIPE_DELETED or an error from the importer; problem tells the two apart.
         */
        data class Gone(val error: DataError) : Phase
        /**
         * The opening call itself failed; sending stays true in reading, so the first stage keeps
         * working.
         */
        data class StartFailed(val error: DataError) : Phase
    }

    // One immutable snapshot of the screen; every change goes through copy inside _model.update,
    // so concurrent coroutines never see half a change.
    private data class Model(
        val start: ImportStart? = null,
        val phase: Phase = Phase.Idle,
        val import: RecipeImport? = null,
        val saving: Boolean = false,
        val notice: RecipeNotice? = null,
        /** Numbers the person kept on the review screen, shown over the proposal until the backend has
         *  them. Keyed by the proposal field. */
        val picked: Map<String, Int> = emptyMap(),
        val changeLost: Boolean = false,
    )

    // The single source of truth; state, actions, keep and save all read or update only this.
    private val _model = MutableStateFlow(Model())
    // Buffered so trySend from plain callbacks does not suspend and events sent before the screen
    // collects are held; receiveAsFlow hands each event to one collector only.
    private val events = Channel<ImportEvent>(Channel.BUFFERED)
    public val effects: Flow<ImportEvent> = events.receiveAsFlow()

    /** One subscription to the progress, replaced on retry and on a fresh start. */
    private var follow: Job? = null

    // Collected eagerly, so the first value is render of an empty Model, which is the opening
    // placeholder.
    public val state: StateFlow<ImportScreenState> =
        _model.map { render(it) }.stateIn(viewModelScope, SharingStarted.Eagerly, render(_model.value))

    // onEditReading and onEdit do the same thing, emitting Edit for the current record if there is
    // one. onRetry calls begin rather than start, because start returns at once when a start is
    // already stored.
    public val actions: ImportActions = ImportActions(
        onBack = ::close,
        onCancel = { events.trySend(ImportEvent.Close) },
        onEditReading = { _model.value.import?.let { events.trySend(ImportEvent.Edit(it.id)) } },
        onSave = ::save,
        onEdit = { _model.value.import?.let { events.trySend(ImportEvent.Edit(it.id)) } },
        onRetry = { _model.value.start?.let { begin(it) } },
        onTryAgain = { discardQuietly(); events.trySend(ImportEvent.PickAnother) },
        onRecover = { way -> events.trySend(ImportEvent.Recover(way)) },
        onDismissNotice = { _model.update { it.copy(notice = null) } },
        onKeepPicked = ::keep,
    )

    /** Puts the numbers the person kept over the proposal's own and drops their low-confidence marks. */
    private fun withPicked(proposal: ImportProposal, picked: Map<String, Int>): ImportProposal {
        // With no picks, the proposal is used exactly as the server sent it.
        if (picked.isEmpty()) return proposal
        // For example, picked servings 4 over a proposal with servings 2 and low confidence on
        // servings and name gives servings 4, with only name left marked low-confidence.
        return proposal.copy(
            prepMinutes = picked["prepTimeMinutes"] ?: proposal.prepMinutes,
            cookMinutes = picked["cookTimeMinutes"] ?: proposal.cookMinutes,
            servings = picked["servings"] ?: proposal.servings,
            lowConfidence = proposal.lowConfidence - picked.keys,
        )
    }

    /** The entry point, called when a destination opens with what it was given. Starts the call and then
     *  follows it, unless the recipe was already saved, in which case the saved recipe is opened. */
    public fun start(start: ImportStart) {
        // A start is only ever set here, so any later call, for example after a configuration
        // change, keeps the running import.
        if (_model.value.start != null) return // already running
        // Replacing the whole Model drops any old picks, notice or saving flag.
        _model.value = Model(start = start)
        begin(start)
    }

    private fun begin(start: ImportStart) {
        // Stops the previous progress subscription so an older run cannot overwrite this one's
        // phase.
        follow?.cancel()
        // Clearing the record makes render and reading fall back to the start for the kind and
        // link until the call answers.
        _model.update { it.copy(phase = Phase.Starting, import = null, notice = null) }
        viewModelScope.launch {
            // Each start kind maps to one importer call; Resume only fetches the existing record
            // and creates nothing.
            when (val opened = when (start) {
                is ImportStart.Link -> importer.fromLink(start.text)
                is ImportStart.Text -> importer.fromText(start.text)
                is ImportStart.Photo -> importer.fromPhoto(start.photo)
                is ImportStart.Resume -> importer.get(start.importId)
            }) {
                is Outcome.Success -> {
                    val imp = opened.value
                    when {
                        // Already a recipe in the library: open it rather than count.
                        imp.status == ImportStatus.Saved && imp.mealId != null ->
                            events.trySend(ImportEvent.OpenRecipe(imp.mealId!!, imp.proposal?.name.orEmpty()))

                        imp.status == ImportStatus.Saved ->
                            // Saved, but the recipe it made is gone.
                            _model.update { it.copy(import = imp, phase = Phase.Gone(RECIPE_DELETED)) }

                        // A Failed record that was resumed skips this branch and goes to the else
                        // branch, where it is followed like any running import.
                        imp.status == ImportStatus.Failed && start !is ImportStart.Resume ->
                            _model.update { it.copy(import = imp, phase = Phase.Failed(imp.failureReason)) }

                        else -> {
                            // A record counts as ready only with a proposal; a Ready status
                            // without one keeps the current phase.
                            val ready = imp.status == ImportStatus.Ready && imp.proposal != null
                            _model.update {
                                // Any other status leaves the phase as it was, usually Starting.
                                // For example, a Queued record keeps the sending stage working
                                // until the first progress arrives.
                                it.copy(import = imp, phase = if (ready) Phase.Ready else it.phase)
                            }
                            // In background mode a new import is not followed here: the phase
                            // stays Starting or Ready, and only the Started event reports it.
                            if (readInBackground && start !is ImportStart.Resume) {
                                // Reading goes on in the background; the screen is only told it started.
                                events.trySend(ImportEvent.Started(imp.id))
                            } else {
                                followIt(imp.id)
                            }
                        }
                    }
                }

                is Outcome.Failure -> {
                    val error = opened.error
                    // Only a NotFound error carrying the IMPORT_NOT_FOUND code counts as gone,
                    // shown without a retry; every other error becomes StartFailed, which problem
                    // describes through ErrorCopy.
                    _model.update {
                        it.copy(
                            phase = if (error is DataError.NotFound && error.code == NOT_FOUND) Phase.Gone(error)
                            else Phase.StartFailed(error),
                        )
                    }
                }
            }
        }
    }

    // Keeps at most one collection running, stored in follow so retry, close and discard can
    // cancel it.
    private fun followIt(importId: String) {
        follow?.cancel()
        follow = viewModelScope.launch {
            // Every progress value replaces the phase, so the latest one decides what render
            // shows.
            importer.follow(importId).collect { progress ->
                when (progress) {
                    is ImportProgress.Reading -> _model.update {
                        // Reaching the server again clears the offline flag, because Reading
                        // always sets offline to false.
                        it.copy(phase = Phase.Reading(slow = progress.slow, offline = false), import = progress.import)
                    }

                    is ImportProgress.Unreachable -> _model.update {
                        // Keeps the last known record when the unreachable report carries none, so
                        // the title and link stay on screen.
                        it.copy(phase = Phase.Reading(slow = false, offline = true), import = progress.last ?: it.import)
                    }

                    is ImportProgress.Ready -> _model.update {
                        it.copy(phase = Phase.Ready, import = progress.import)
                    }

                    is ImportProgress.Failed -> _model.update {
                        // The record's failure reason drives which problem card appears.
                        it.copy(phase = Phase.Failed(progress.import.failureReason), import = progress.import)
                    }

                    is ImportProgress.Gone -> _model.update { it.copy(phase = Phase.Gone(progress.error)) }

                    is ImportProgress.Saved ->
                        progress.import.mealId?.let { mealId ->
                            events.trySend(ImportEvent.OpenRecipe(mealId, progress.import.proposal?.name.orEmpty()))
                        } ?: _model.update { it.copy(import = progress.import, phase = Phase.Gone(RECIPE_DELETED)) }
                }
            }
        }
    }

    // The branches are checked in order, and only the first that matches is used.
    private fun render(m: Model): ImportScreenState {
        val imp = m.import
        val rawProposal = imp?.proposal
        val proposal = rawProposal?.let { withPicked(it, m.picked) }
        // The middle condition groups as (start set and either not a Resume or a record present)
        // or StartFailed or Gone. For example, a Link start shows the reading screen at once, a
        // Resume without a record shows the opening placeholder, and a Ready phase without a
        // proposal falls to the reading screen.
        return when {
            // Parsed and the person has not decided yet: the review is where it goes.
            m.phase == Phase.Ready && imp != null && proposal != null ->
                ImportScreenState(review = review(imp, proposal, m))

            // Anything earlier asks for patience, failure, or a way out.
            m.start != null && (m.start !is ImportStart.Resume || imp != null) ||
                m.phase is Phase.StartFailed || m.phase is Phase.Gone ->
                ImportScreenState(reading = reading(m))

            // Opened from a list without a record yet.
            else -> ImportScreenState(opening = true)
        }
    }

    private fun reading(m: Model): ImportReadingUiState {
        val imp = m.import
        // Without a record, the kind comes from the start; Link and Resume both fall back to
        // VideoLink.
        val kind = imp?.kind ?: when (m.start) {
            is ImportStart.Photo -> ImportKind.PhotoScan
            is ImportStart.Text -> ImportKind.PastedText
            else -> ImportKind.VideoLink
        }
        val photoSource = kind == ImportKind.PhotoScan
        val url = imp?.sourceUrl
            ?: (m.start as? ImportStart.Link)?.text?.let { RecipeImporter.linkIn(it) }
        val host = url?.let { runCatching { URI(it).host?.removePrefix("www.")?.removePrefix("m.") }.getOrNull() }

        val status = imp?.status
        val phase = m.phase
        // Sending covers the opening call and its failure. For example, Reading gives Done,
        // Working, Waiting across the three stages, Ready gives Done three times, and Failed gives
        // Done, Done, Waiting.
        val sending = phase == Phase.Starting || phase is Phase.StartFailed
        val stages = listOf(
            ReadingStage(
                label = sendingStage(kind),
                stage = if (sending) ImportStage.Working else ImportStage.Done,
            ),
            ReadingStage(
                label = readingStage(kind),
                stage = when {
                    // Before the call opens there is nothing being read yet.
                    sending -> ImportStage.Waiting
                    phase == Phase.Ready || phase is Phase.Failed -> ImportStage.Done
                    else -> ImportStage.Working
                },
                // Say when the import is still queued.
                detail = if (status == ImportStatus.Queued) uiText(R.string.recipes_reading_queued) else null,
            ),
            ReadingStage(
                label = uiText(R.string.recipes_reading_writing),
                stage = if (phase == Phase.Ready) ImportStage.Done else ImportStage.Waiting,
            ),
        )

        // Slow and offline exist only on a Reading phase; every other phase passes false for both.
        val reading = phase as? Phase.Reading
        return ImportReadingUiState(
            video = SourceVideo(title = readingTitle(kind, host), channel = host.orEmpty(), duration = "", minutes = 0),
            message = readingMessage(offline = reading?.offline == true, slow = reading?.slow == true, photo = photoSource),
            stages = stages,
            sourceLine = readingSourceLine(kind, url),
            photo = photoSource,
            problem = problem(phase, kind),
        )
    }

    // Only StartFailed, Failed and Gone produce a problem card; every other phase gets null.
    private fun problem(phase: Phase, kind: ImportKind): ImportProblem? = when (phase) {
        is Phase.StartFailed -> when (val err = phase.error) {
            is DataError.RateLimited -> ImportProblem(
                title = uiText(R.string.recipes_problem_too_many_title),
                body = uiText(R.string.recipes_problem_too_many_body),
                retryLabel = null,
                anotherLabel = anotherLabel(kind),
            )
            else -> {
                // Whether retry is offered depends on ErrorCopy's retryable flag; a rate limit
                // never offers a retry.
                val message = ErrorCopy.describe(err)
                ImportProblem(
                    title = message.title,
                    body = message.body,
                    retryLabel = if (message.retryable) uiText(R.string.recipes_try_again) else null,
                    anotherLabel = anotherLabel(kind),
                )
            }
        }

        is Phase.Failed -> when (phase.reason) {
            "SOURCE_UNAVAILABLE" -> ImportProblem(
                title = unopenedTitle(kind),
                body = unopenedBody(kind),
                retryLabel = null,
                anotherLabel = null,
                recoveries = listOf(ImportRecovery.PasteText, ImportRecovery.Screenshots),
            )

            "TOO_LONG" -> ImportProblem(
                title = uiText(R.string.recipes_problem_too_long_title),
                body = uiText(R.string.recipes_problem_too_long_body),
                retryLabel = null,
                anotherLabel = anotherLabel(kind),
            )

            "NOT_ENOUGH_TEXT" -> if (kind == ImportKind.VideoLink) {
                // A video with no words in it: name the places that do have the words instead.
                ImportProblem(
                    title = uiText(R.string.recipes_problem_no_text_title),
                    body = uiText(R.string.recipes_problem_no_text_body),
                    retryLabel = null,
                    anotherLabel = null,
                    recoveries = listOf(ImportRecovery.PasteText, ImportRecovery.Screenshots, ImportRecovery.RecipePage),
                )
            } else {
                // Here the body is chosen by kind, while the video branch above uses one fixed
                // text and also offers a recipe page as a recovery.
                ImportProblem(
                    title = uiText(R.string.recipes_problem_not_enough_title),
                    body = notEnoughBody(kind),
                    retryLabel = null,
                    anotherLabel = null,
                    recoveries = listOf(ImportRecovery.PasteText, ImportRecovery.Screenshots),
                )
            }

            "UNREADABLE" -> ImportProblem(
                title = uiText(R.string.recipes_problem_none_title),
                body = noRecipeBody(kind),
                retryLabel = null,
                anotherLabel = anotherLabel(kind),
            )

            "UNAVAILABLE" -> ImportProblem(
                title = uiText(R.string.recipes_problem_unavailable_title),
                body = unavailableBody(kind),
                retryLabel = null,
                anotherLabel = anotherLabel(kind),
            )

            else -> ImportProblem(
                title = uiText(R.string.recipes_problem_unfinished_title),
                body = unfinishedBody(kind),
                retryLabel = uiText(R.string.recipes_try_again),
                anotherLabel = anotherLabel(kind),
            )
        }

        // Its record is gone, so there is nothing left to keep waiting for.
        is Phase.Gone -> when (phase.error) {
            // Matches the value begin and followIt store when a saved import has no recipe left,
            // so the person sees a deleted-recipe card instead of the generic gone card.
            RECIPE_DELETED -> ImportProblem(
                title = uiText(R.string.recipes_problem_deleted_title),
                body = uiText(R.string.recipes_problem_deleted_body),
                retryLabel = null,
                anotherLabel = anotherLabel(kind),
            )
            else -> ImportProblem(
                title = uiText(R.string.recipes_problem_gone_title),
                body = uiText(R.string.recipes_problem_gone_body),
                retryLabel = null,
                anotherLabel = anotherLabel(kind),
            )
        }

        else -> null
    }

    // The proposal arrives from render with the person's picked numbers already applied.
    private fun review(imp: RecipeImport, p: ImportProposal, m: Model): ImportReviewUiState {
        val photoSource = imp.kind == ImportKind.PhotoScan
        val host = imp.sourceUrl?.let { runCatching { URI(it).host?.removePrefix("www.")?.removePrefix("m.") }.getOrNull() }

        // One stat box per proposal field; every field but servings can be tapped.
        fun stat(value: Int?, field: String) = DraftStat(
            value = value?.toString() ?: "—",
            unit = statUnit(field),
            label = statLabel(field),
            guessed = field in p.lowConfidence,
            minutes = field != "servings",
            key = field,
            amount = value,
        )

        // The steps are not flagged as unsure when there are no steps at all. Unknown keys are
        // dropped. For example, servings, instructions and an unknown key with an empty step list
        // gives only "the servings", so checkLead counts one.
        val lowWalk = p.lowConfidence.filterNot { it == "instructions" && p.steps.isEmpty() }
            .mapNotNull {
                when (it) {
                    "servings" -> "the servings"
                    "prepTimeMinutes" -> "the prep time"
                    "cookTimeMinutes" -> "the cooking time"
                    "ingredients" -> "the amounts"
                    "instructions" -> "the steps"
                    "name" -> "the name"
                    "description" -> "the description"
                    else -> null
                }
            }
        // A page report is passed on only when it asks for a line-by-line check, which then takes
        // over both the check lead and the check text.
        val checkFlag = p.page?.takeIf { it.needsLineByLineCheck }
        // When any ingredient note exists, flags are given row by row from the notes; otherwise
        // the single ingredients low-confidence mark flags every row.
        val labelsKept = p.ingredientNotes.any { it != null }
        // Quantities go through BigDecimal.toPlainString, then RecipeForms.pretty, joined with the
        // unit by a space; a row with no quantity shows only its unit.
        return ImportReviewUiState(
            source = if (photoSource) ImportSource.Photo(
                label = photoPrivacy(),
                url = imp.sourcePhotoUrl,
            ) else ImportSource.Video(
                SourceVideo(title = linkTitle(p.sourceTitle ?: host), channel = host ?: "", duration = "", minutes = 0),
            ),
            readyLead = readyLead(),
            readyText = readyText(p.ingredients.size, p.steps.size, photoSource, p.sourceTitle),
            name = p.name,
            description = p.description ?: "",
            suggestedCategories = emptyList(),
            changeLost = m.changeLost,
            stats = listOf(
                stat(p.prepMinutes, "prepTimeMinutes"),
                stat(p.cookMinutes, "cookTimeMinutes"),
                stat(p.servings, "servings"),
            ),
            checkLead = checkLead(checkFlag != null, lowWalk.size),
            checkText = checkText(
                page = checkFlag,
                unsure = if (lowWalk.isEmpty()) null else namesText(lowWalk),
                notRead = notRead(photoSource, p.unreadable),
            ),
            groups = listOf(
                DraftIngredientGroup(
                    title = null,
                    items = p.ingredients.mapIndexed { i, ing ->
                        DraftIngredient(
                            quantity = listOfNotNull(ing.quantity?.let { RecipeForms.pretty(BigDecimal.valueOf(it).toPlainString()) }, ing.unit)
                                .joinToString(" "),
                            name = ing.name,
                            flag = ingredientFlag(labelsKept, p.ingredientNotes.getOrNull(i), photoSource, "ingredients" in p.lowConfidence),
                            unit = ing.unit.orEmpty(),
                        )
                    },
                ),
            ),
            ingredientsFootnote = ingredientsFootnote(p.ingredients.size),
            steps = p.steps.mapIndexed { i, step ->
                DraftStep(
                    text = step,
                    // Photos carry no evidence lines, so their steps are only marked unsure or plain.
                    source = when (val ev = if (photoSource) null else p.stepEvidence.getOrNull(i)) {
                        // getOrNull lets the evidence list be shorter than the steps; a missing
                        // entry falls back to the uncertain-index check.
                        null -> if (i in p.uncertainSteps) StepSource.Unsure else StepSource.Plain
                        else -> StepSource.NoteSays(ev, sourceSaysLabel())
                    },
                )
            },
            stepsFootnote = stepsFootnote(photoSource, p.methodStatus, p.steps.isEmpty()),

            // Photos have no outside source, so no link to open.
            sourceLine = if (photoSource) null else imp.sourceUrl?.let { rawText(it) },
            photoUrl = imp.imageUrl,
            saving = m.saving,
            notice = m.notice,
        )
    }

    // Cancels following so no progress lands after the screen leaves; it does not discard the
    // import on the server.
    private fun close() {
        follow?.cancel()
        events.trySend(ImportEvent.Close)
    }

    /** Tells the backend to stop work on an import the person has walked away from, but not once it is
     *  saved. Fire and forget: backing out is already leaving. */
    private fun discardQuietly() {
        // Stops following first, so the discarded import's progress cannot update the screen.
        follow?.cancel()
        val imp = _model.value.import ?: return
        val id = imp.id ?: return
        // A saved import is left alone, including one that save has just marked as Saved locally.
        if (_model.value.import?.status == ImportStatus.Saved) return
        // The discard result is ignored, and the PickAnother event sent by onTryAgain does not
        // wait for it.
        viewModelScope.launch { importer.discard(id) }
    }

    /**
     * A number picked from "Fix": replaces the parser's guess, keeps the new number where this visit can
     * see it, and only then tells the backend. A failed save puts the guess back and says so.
     */
    private fun keep(field: String, value: Int) {
        // Without a record there is nothing to update, so the pick is ignored.
        val id = _model.value.import?.id ?: return
        // The pick is shown at once, because render applies it through withPicked before the
        // server answers.
        _model.update { it.copy(picked = it.picked + (field to value), changeLost = false) }

        // Any field other than the two time keys is sent as servings.
        val change = when (field) {
            "prepTimeMinutes" -> ImportChange(prepMinutes = value)
            "cookTimeMinutes" -> ImportChange(cookMinutes = value)
            else -> ImportChange(servings = value)
        }
        viewModelScope.launch {
            when (val updated = importer.update(id, change)) {
                // The record always updates; the kept number only clears while it is still the one sent.
                is Outcome.Success -> _model.update {
                    // If another pick for the same field replaced this value meanwhile, the newer
                    // pick stays. For example, keep servings 4 then 6: when the reply for 4
                    // arrives, the record updates and 6 is still shown.
                    if (it.picked[field] != value) it.copy(import = updated.value)
                    else it.copy(import = updated.value, picked = it.picked - field)
                }

                is Outcome.Failure -> _model.update {
                    // A failure matters only while this value is still the shown pick; changeLost
                    // then reaches the review through render.
                    if (it.picked[field] != value) it
                    else it.copy(picked = it.picked - field, changeLost = true)
                }
            }
        }
    }

    private fun save() {
        val m = _model.value
        val imp = m.import ?: return
        val rawproposal = imp.proposal ?: return
        // Picks the server has not confirmed are still part of what gets saved.
        val proposal = withPicked(rawproposal, m.picked)
        // Stops a second tap from sending another save while one is running.
        if (m.saving) return
        // Check the proposal like any recipe form; if it does not hold, Edit opens instead.
        val check = RecipeForms.check(RecipeForms.fromProposal(proposal, imp.sourceUrl))
        // A proposal that fails the form check opens the editor instead, without setting saving.
        if (check !is FormCheck.Valid) {
            events.trySend(ImportEvent.Edit(imp.id))
            return
        }
        val draft = check.draft
        _model.update { it.copy(saving = true, notice = null) }
        viewModelScope.launch {
            when (val saved = importer.save(imp.id, draft)) {
                is Outcome.Success -> {
                    // Marking the local record as Saved keeps discardQuietly from discarding it
                    // afterwards.
                    _model.update { it.copy(import = imp.copy(status = ImportStatus.Saved, mealId = saved.value.id), saving = false) }
                    events.trySend(ImportEvent.OpenRecipe(saved.value.id, saved.value.name))
                }

                is Outcome.Failure -> {
                    val error = saved.error
                    // The offline case gets fixed wording and leaves the person on the review with
                    // the draft intact.
                    val notice = if (error == DataError.Offline) {
                        RecipeNotice(uiText(R.string.recipes_form_offline_title), uiText(R.string.recipes_import_offline_body))
                    } else {
                        // The server refused the proposal: show the failed reading screen rather than a
                        // spinner.
                        if (error.code == RECIPE_FAILED) {
                            // Leaving Ready makes render swap the review for the reading screen,
                            // where Failed(null) shows the unfinished card with a retry.
                            _model.update { it.copy(phase = Phase.Failed(null), saving = false) }
                            return@launch
                        }
                        // The import record went missing while saving.
                        if (error is DataError.NotFound && error.code == NOT_FOUND) {
                            // Goes to the gone card, which offers no retry.
                            _model.update { it.copy(phase = Phase.Gone(error), saving = false) }
                            return@launch
                        }
                        // Any other error stays on the review as a notice built from ErrorCopy.
                        val message = ErrorCopy.describe(error)
                        RecipeNotice(message.title, message.body)
                    }
                    _model.update { it.copy(notice = notice, saving = false) }
                }
            }
        }
    }

    // Error codes compared against DataError.code in begin and save.
    private companion object {
        const val NOT_FOUND = "IMPORT_NOT_FOUND"
        const val RECIPE_FAILED = "IMPORT_FAILED"
    }
}
