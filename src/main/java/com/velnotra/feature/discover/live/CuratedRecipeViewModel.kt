/*
 * Drives the curated recipe screen through one StateFlow. It fetches the full recipe by the
 * preview's publicId, and it lets the family place that recipe into days of its meal plan. Loading
 * starts at construction, and load() can run it again; each failure is passed to the reads helper,
 * which may call load when the connection returns. Planning takes two steps: openPlan saves the
 * recipe once and caches the meal id and the week's days, and addToPlan then uses those values, so
 * it does nothing until openPlan has saved. The busy flag stops plan actions from overlapping.
 */
package com.velnotra.feature.discover.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velnotra.data.repository.DiscoverRepository
import com.velnotra.data.repository.PublicRecipeRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.error.titleThenBody
import com.velnotra.domain.plan.MealPlanner
import com.velnotra.feature.discover.ui.CuratedPreview
import com.velnotra.feature.discover.ui.CuratedRecipeUiState
import com.velnotra.feature.discover.ui.PageStatus
import com.velnotra.feature.recipes.live.PlanAdding
import com.velnotra.feature.recipes.ui.PlanPick
import com.velnotra.model.plan.DayPlan
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome

import java.time.LocalDate

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Backs the curated recipe screen: loads the full recipe, the "Add to my plan" action,
 * and retry.
 */
class CuratedRecipeViewModel(
    private val recipes: PublicRecipeRepository,
    preview: CuratedPreview,
    private val familyId: String? = null,
    private val discover: DiscoverRepository? = null,
    private val planner: MealPlanner? = null,
    private val today: () -> LocalDate = { LocalDate.now() },
    backOnline: Flow<Long> = emptyFlow(),
) : ViewModel() {

    // canPlan is true only when familyId, discover and planner are all present, and openPlan and
    // addToPlan return early without them.
    private val _state = MutableStateFlow(
        CuratedRecipeUiState(
            preview = preview,
            canPlan = familyId != null && discover != null && planner != null,
        ),
    )
    val state: StateFlow<CuratedRecipeUiState> = _state.asStateFlow()

    // Reloads the recipe when the connection comes back after a failed read.
    private val reads = retryWhenBackOnline(backOnline, _state, ::load)

    // Kotlin runs initializers and init blocks in textual order, so _state and reads already exist
    // when load runs here.
    init {
        load()
    }

    // status becomes Loading before the request starts, so a retry clears a shown failure at once.
    fun load() {
        reads.reading()
        _state.update { it.copy(status = PageStatus.Loading) }
        viewModelScope.launch {
            when (val outcome = recipes.get(_state.value.preview.publicId)) {
                is Outcome.Success -> _state.update {
                    it.copy(status = PageStatus.Ready, recipe = outcome.value)
                }
                is Outcome.Failure -> {
                    reads.failed(outcome.error)
                    // NotFound gives the non-retryable recipe-gone page, and any other error uses
                    // ErrorCopy's message with its own retryable flag.
                    _state.update {
                        it.copy(
                            status = when (outcome.error) {
                                is DataError.NotFound -> recipeUnavailable()
                                else -> ErrorCopy.describeLoad(
                                    outcome.error, LoadTarget.TheRecipe,
                                ).failed()
                            },
                        )
                    }
                }
            }
        }
    }

    // Saved-meal id once this recipe has been saved to the family, so repeat taps
    // don't duplicate the meal.
    private var mealId: String? = null
    private var days: List<DayPlan> = emptyList()

    fun openPlan() {
        val family = familyId ?: return
        val data = discover ?: return
        val plan = planner ?: return
        // A second tap while a save is running is ignored.
        if (_state.value.busy) return
        _state.update { it.copy(busy = true) }
        viewModelScope.launch {
            // mealId is set only after a successful save, so after a failed save the next openPlan
            // saves again.
            if (mealId == null) {
                when (val saved = data.saveRecipe(family, _state.value.preview.publicId)) {
                    is Outcome.Success -> mealId = saved.value
                    is Outcome.Failure -> {
                        _state.update { it.copy(busy = false, message = ErrorCopy.describe(saved.error).title) }
                        return@launch
                    }
                }
            }
            // days is kept for addToPlan, which passes it to PlanAdding.add and stores the days
            // that call returns.
            days = PlanAdding.week(plan, today())
            val sheet = PlanAdding.sheet(days, today())
            // planUnreadable marks that no sheet could be built; messageShown resets it.
            _state.update { it.copy(planSheet = sheet, busy = false, planUnreadable = sheet == null) }
        }
    }

    fun closePlan() = _state.update { it.copy(planSheet = null) }

    fun addToPlan(picks: List<PlanPick>) {
        val plan = planner ?: return
        val meal = mealId ?: return
        // An empty pick list, or a plan action already running, leaves the state unchanged.
        if (_state.value.busy || picks.isEmpty()) return
        // Uses the preview's name when the full recipe hasn't loaded.
        val name = _state.value.recipe?.name ?: _state.value.preview.name
        _state.update { it.copy(busy = true) }
        viewModelScope.launch {
            val placed = PlanAdding.add(plan, days, today(), meal, name, picks)
            days = placed.days
            val notice = placed.problem?.let {
                // A problem with a body becomes its title followed by the body, and one without a
                // body gives just the title.
                it.body?.let { steps -> titleThenBody(it.title, steps) } ?: it.title
            }
            _state.update {
                // placed is set only when there is no notice and at least one placement, so a
                // problem message and a success line never show together.
                it.copy(
                    planSheet = null,
                    busy = false,
                    message = notice,
                    placed = placed.placed.takeIf { _ -> notice == null && placed.placed.isNotEmpty() },
                )
            }
        }
    }

    // Clears all one-shot feedback at once, including planUnreadable from openPlan.
    fun messageShown() = _state.update { it.copy(message = null, placed = null, planUnreadable = false) }
}
