package com.velnotra.feature.recipes.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.RecipeRepository
import com.velnotra.designsystem.component.importing.CookStepState
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.recipe.CookFinish
import com.velnotra.domain.recipe.Cooking
import com.velnotra.domain.recipe.RecipeForms
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.importing.CookAlongUiState
import com.velnotra.feature.recipes.importing.CookStep
import com.velnotra.feature.recipes.importing.DraftIngredient
import com.velnotra.feature.recipes.importing.ImportedRecipeActions
import com.velnotra.feature.recipes.ui.LoadStatus
import com.velnotra.feature.recipes.ui.RecipeNotice
import com.velnotra.model.MealSlot
import com.velnotra.model.meal.CookSession
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.model.meal.RecipeParts
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.dateText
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
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives one cook-along run ([Cooking]): loads the recipe, starts or resumes the session,
 * tracks the current step on the device and syncs it to the server, and finishes the run.
 */
class CookingViewModel(
    private val cooking: Cooking,
    private val recipes: RecipeRepository,
    private val familyId: String,
    private val mealId: String,
    private val date: LocalDate?,
    private val slot: MealSlot?,
    private val zone: ZoneId,
    private val clock: () -> Instant = Instant::now,
) : ViewModel() {

    private val model = MutableStateFlow(Model())
    private val events = Channel<CookEvent>(Channel.BUFFERED)

    /**
     * Each event reaches only one collector, and since trySend does not suspend, an event is
     * dropped if the buffer is full.
     */
    val effects: Flow<CookEvent> = events.receiveAsFlow()

    /**
     * Eager sharing with an initial render gives the screen a value before any collector
     * subscribes.
     */
    val state: StateFlow<CookScreenState> = model
        .map(::render)
        .stateIn(viewModelScope, SharingStarted.Eagerly, render(model.value))

    val actions: ImportedRecipeActions = ImportedRecipeActions(
        onBack = { events.trySend(CookEvent.Leave) },
        onSelectStep = { step -> moveTo(step) },
        onNextStep = { moveTo(model.value.current + 1) },
        onPreviousStep = { moveTo(model.value.current - 1) },
        onFinishCooking = { markEaten -> finish(markEaten) },
        onDismissNotice = { model.update { it.copy(notice = null) } },
    )

    /**
     * Runs before sync and toldOffline below are initialized, so load() must not read or write
     * them.
     */
    init {
        load()
    }

    fun retry() {
        load()
    }

    private var sync: Job? = null
    private var toldOffline = false

    private fun load() {
        // Clearing the error lets render show loading again on retry, since recipe or session is
        // still null.
        model.update { it.copy(error = null) }
        viewModelScope.launch {
            when (val fetched = recipes.get(familyId, mealId)) {
                is Outcome.Success -> {
                    val recipe = fetched.value
                    // An empty list must stop here: lastIndex would be -1, coerceIn(0, -1) throws,
                    // and render would divide progress by zero.
                    if (recipe.steps.isEmpty()) {
                        model.update {
                            it.copy(
                                error = LoadStatus.Failed(
                                    title = uiText(R.string.recipes_cooking_no_steps_title),
                                    body = uiText(R.string.recipes_cooking_no_steps_body, recipe.name),
                                    retryable = false,
                                ),
                            )
                        }
                        return@launch
                    }
                    // The session is started only once the recipe is in hand; it may resume
                    // on a step already reached.
                    when (val started = cooking.start(mealId, date, slot)) {
                        is Outcome.Success -> model.update {
                            it.copy(
                                session = started.value,
                                recipe = recipe,
                                current = started.value.currentStep.coerceIn(0, recipe.steps.lastIndex),
                            )
                        }

                        is Outcome.Failure -> failed(started.error)
                    }
                }

                is Outcome.Failure -> failed(fetched.error)
            }
        }
    }

    private fun failed(e: DataError) {
        // A missing meal and a meal outside the family both read as "gone".
        val gone = e is DataError.NotFound || e.code == "MEAL_NOT_IN_FAMILY"
        // When gone, only the copy's retryable flag is used; the title and body are replaced
        // below.
        val copy = if (gone) ErrorCopy.describe(e) else ErrorCopy.describeLoad(e, LoadTarget.TheRecipe)
        // NotFound is never retryable, even when the shared copy says it is.
        val canRetry = copy.retryable && e !is DataError.NotFound
        model.update {
            it.copy(
                error = if (gone) {
                    LoadStatus.Failed(
                        title = uiText(R.string.recipes_gone_title),
                        body = uiText(R.string.recipes_gone_body),
                        retryable = canRetry,
                    )
                } else {
                    // Body carries the particular situation; cause the raw reason.
                    LoadStatus.Failed(
                        title = copy.title,
                        body = copy.body,
                        retryable = canRetry,
                        cause = copy.cause,
                    )
                },
            )
        }
    }

    /**
     * Moves to [step] right away and syncs it to the server, cancelling any sync that is
     * still in flight so only the latest step is sent.
     */
    private fun moveTo(step: Int) {
        val m = model.value
        // Taps before the recipe has loaded are ignored.
        val recipe = m.recipe ?: return
        val target = step.coerceIn(0, recipe.steps.lastIndex)
        // Clamping makes next on the last step and previous on the first a no-op, and no step
        // moves while finish is in flight.
        if (target == m.current || m.busy) return
        model.update { it.copy(current = target) }

        // Only sync a session the server still has; an ended one has nothing to hear it.
        val session = m.session ?: return
        if (m.endedElsewhere) return
        sync?.cancel()
        sync = viewModelScope.launch {
            // session and target are captured before the update, so a later move cancels this call
            // rather than changing it.
            when (val moved = cooking.step(session, target)) {
                is Outcome.Success -> Unit

                is Outcome.Failure -> when (moved.error.code) {
                    // Finished or cancelled somewhere else: stop pushing taps and say so.
                    "COOK_SESSION_ALREADY_ENDED", "COOK_SESSION_NOT_FOUND" -> model.update {
                        it.copy(
                            notice = RecipeNotice(
                                uiText(R.string.recipes_cooking_ended_elsewhere_title),
                                uiText(R.string.recipes_cooking_ended_elsewhere_body),
                            ),
                            endedElsewhere = true,
                        )
                    }

                    else -> if (!toldOffline) {
                        // Other failures are told only once, and cooking goes on.
                        toldOffline = true
                        model.update {
                            it.copy(
                                notice = RecipeNotice(
                                    uiText(R.string.recipes_cooking_place_kept_title),
                                    uiText(R.string.recipes_cooking_place_kept_body),
                                ),
                            )
                        }
                    }
                }
            }
        }
    }

    private fun finish(markEaten: Boolean) {
        val m = model.value
        val session = m.session
        // No session means loading has not finished; busy blocks a double tap on finish.
        if (session == null || m.busy) return

        // Ended elsewhere: there is nothing left to record, so just close.
        if (m.endedElsewhere) {
            // busy is left unchanged here and no server call is made.
            events.trySend(CookEvent.Finished(uiText(R.string.recipes_cooking_done)))
            return
        }

        // busy stays true after every outcome except Failed, so moves and a second finish stay
        // blocked while the screen closes.
        model.update { it.copy(busy = true, notice = null) }
        viewModelScope.launch {
            when (val finished = cooking.finish(session, markEaten)) {
                // What the server actually marked decides the message.
                is CookFinish.Finished ->
                    events.trySend(
                        CookEvent.Finished(
                            cookingFinished(finished.session.markedEaten, session.slot),
                        ),
                    )

                is CookFinish.FinishedNotMarked -> events.trySend(
                    CookEvent.Finished(cookingFinishedNotMarked(session.slot)),
                )

                CookFinish.AlreadyEnded ->
                    events.trySend(CookEvent.Finished(uiText(R.string.recipes_cooking_already_finished)))

                is CookFinish.Failed -> {
                    val copy = ErrorCopy.describe(finished.error)
                    model.update {
                        it.copy(
                            busy = false,
                            // Offline gets its own notice; other failures use the shared copy.
                            notice = if (finished.error is DataError.Offline) {
                                RecipeNotice(
                                    uiText(R.string.recipes_cooking_offline_title),
                                    uiText(R.string.recipes_cooking_offline_body),
                                )
                            } else {
                                RecipeNotice(copy.title, copy.body)
                            },
                        )
                    }
                }
            }
        }
    }

    /**
     * Everything the screen needs, in one value it folds into its [CookScreenState]. [current]
     * is mirrored to the server; the rest is presentation bookkeeping.
     */
    private data class Model(
        val session: CookSession? = null,
        val recipe: RecipeDetails? = null,
        val current: Int = 0,
        val error: LoadStatus.Failed? = null,
        val busy: Boolean = false,
        val notice: RecipeNotice? = null,
        /** Someone else finished or cancelled the run; only closing the screen is left. */
        val endedElsewhere: Boolean = false,
    )

    private fun render(m: Model): CookScreenState {
        val recipe = m.recipe
        val session = m.session
        /**
         * A load error wins over any data already held.
         */
        if (m.error != null) return CookScreenState(status = m.error)
        if (recipe == null || session == null) {
            return CookScreenState(status = LoadStatus.Loading(uiText(R.string.recipes_cooking_loading)))
        }

        /**
         * steps is non-empty here because load rejects an empty list; e.g. current 2 of 5 steps
         * gives progress 0.6.
         */
        val steps = recipe.steps
        val today = clock().atZone(zone).toLocalDate()
        /**
         * slot is non-null only when the session has a date, which is what makes the date!! below
         * hold.
         */
        val slot = session.slot.takeIf { session.date != null }
        // Who the cooking is for, judged against the device's today: tonight's dinner,
        // another slot today, or the weekday of a planned meal.
        val cookingFor = when {
            slot == null -> null
            // Only the dinner slot on today's date reads as tonight.
            session.slot == MealSlot.Dinner && session.date == today -> CookingFor.Tonight
            session.date == today -> CookingFor.Today(slot)
            else -> CookingFor.Weekday(dateText(session.date!!, DateStyle.Weekday), slot)
        }
        // The fraction counts the step you are on.
        val progress = (m.current + 1f) / steps.size

        /**
         * CookStep numbers are 1-based, one more than the list index.
         */
        val cookStates = steps.mapIndexed { index, step ->
            val state = when {
                index < m.current -> CookStepState.Done
                index == m.current -> CookStepState.Playing
                else -> CookStepState.Next
            }
            // Steps carry no timer label.
            CookStep(number = index + 1, text = step, watchLabel = "", state = state)
        }

        val ingredients = recipe.ingredients.map { line ->
            val quantity = RecipeForms.pretty(line.quantity).ifEmpty { null }
            DraftIngredient(
                quantity = listOfNotNull(quantity, line.unit).joinToString(" "),
                name = line.name,
            )
        }

        return CookScreenState(
            status = LoadStatus.Ready,
            cook = CookAlongUiState(
                title = recipe.name,
                elapsed = "",
                total = "",
                progress = progress,
                ingredientCount = recipe.ingredients.size,
                stepCount = steps.size,
                steps = cookStates,
                ingredients = ingredients,
                video = false,
                subtitle = cookingSubtitle(
                    part = RecipeParts.partOf(m.current, recipe.stepParts),
                    step = m.current + 1,
                    of = steps.size,
                    cookingFor = cookingFor,
                ),
                onLastStep = m.current == steps.lastIndex,
                // Marking eaten is offered only for a planned meal dated today or earlier,
                // and not once the run has ended elsewhere.
                markEatenLabel = slot?.takeIf {
                    // slot is non-null here, so the session date is known to be set.
                    session.date!! <= today && !m.endedElsewhere
                }?.let(::markEatenLabel),
                busy = m.busy,
                notice = m.notice,
            ),
        )
    }
}
