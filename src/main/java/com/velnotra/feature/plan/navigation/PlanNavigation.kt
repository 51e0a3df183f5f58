package com.velnotra.feature.plan.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.velnotra.feature.plan.R
import com.velnotra.feature.plan.add.AddDishActions
import com.velnotra.feature.plan.add.AddDishSamples
import com.velnotra.feature.plan.add.AddDishSheet
import com.velnotra.feature.plan.add.AddDishUiState
import com.velnotra.feature.plan.day.DayPlanActions
import com.velnotra.feature.plan.day.DayPlanScreen
import com.velnotra.feature.plan.day.PlanSamples
import com.velnotra.feature.plan.day.ReactionsSheet
import com.velnotra.feature.plan.day.WeekPlanActions
import com.velnotra.feature.plan.day.WeekPlanScreen
import com.velnotra.feature.plan.day.addedToast
import com.velnotra.feature.plan.live.LivePlanTab
import com.velnotra.feature.plan.planner.PlanScope
import com.velnotra.feature.plan.planner.PlannerFlow
import com.velnotra.feature.plan.planner.PlannerStep
import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.PlanDay
import com.velnotra.model.PlannedMeal
import com.velnotra.model.Reaction
import com.velnotra.model.sample.SampleFamily
import com.velnotra.model.text.UiText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.uiText

/**
 * Nav graph entry for the Plan tab. When a live snapshot is given, mounts
 * [LivePlanTab]; otherwise the self-contained sample wiring.
 */
fun NavGraphBuilder.planGraph(
    navController: NavController,
    live: LivePlan? = null,
) {
    composable<PlanRoute> {
        if (live != null) {
            LivePlanTab(
                newViewModel = live.plan,
                newProposalViewModel = live.proposals,
                onDishChosen = live.openRecipe,
                onNameChosen = live.openDiscover,
                requests = live.requests,
            )
        } else {
            PlanTab()
        }
    }
}

/**
 * The sample wiring behind the graph entry. Owns the in-memory plan (day /
 * week swap, reactions, add-dish commit), the overlays and the planner-flow
 * entry, and paints the toast from local state.
 */
@Composable
private fun PlanTab() {
    var showWeek by rememberSaveable { mutableStateOf(false) }
    var summaryOpen by rememberSaveable { mutableStateOf(true) }
    var dayIndex by rememberSaveable { mutableIntStateOf(1) }
    var selectedSlot by remember { mutableStateOf<MealSlot?>(null) }
    var reactionsSlot by remember { mutableStateOf<MealSlot?>(null) }
    var expandedSlot by remember { mutableStateOf<MealSlot?>(null) }
    var selectedDays by remember { mutableStateOf(setOf<Int>()) }
    // Plain remember: the edited week, the undo stash and the overlays reset on recreation. The
    // view flags and dayIndex above are restored.
    var days by remember { mutableStateOf(PlanSamples.weekDays) }
    var addDish by remember { mutableStateOf<AddDishUiState?>(null) }
    var toast by remember { mutableStateOf<UiText?>(null) }
    var pendingDays by remember { mutableStateOf<List<PlanDay>?>(null) } // undo stash

    // The planner-flow overlay; null = closed.
    var plannerStep by rememberSaveable { mutableStateOf<PlannerStep?>(null) }

    /** Replace one day in the in-memory week — the reaction + add-dish writes. */
    fun updateDay(
        index: Int,
        edit: (PlanDay) -> PlanDay,
    ) {
        // Days are matched by position. An index outside the list leaves the week unchanged.
        days = days.mapIndexed { i, d -> if (i == index) edit(d) else d }
    }

    /** Replace one slot's meal on the selected day. */
    fun updateMeal(
        slot: MealSlot,
        edit: (PlannedMeal) -> PlannedMeal,
    ) {
        // This always writes to the current dayIndex, so dayIndex must still point at the day the
        // sheet or tooltip was opened for.
        updateDay(dayIndex) { d ->
            d.copy(meals = d.meals.map { m -> if (m.slot == slot) edit(m) else m })
        }
    }

    /**
     * The reaction write. At most ONE chip is mine per meal, so picking an
     * emoji moves "mine" onto it; [mine] = false only takes the pick back.
     */
    fun setReaction(
        slot: MealSlot,
        emoji: String,
        mine: Boolean,
    ) {
        // Every chip marked mine loses that mark and one count before anything is added. Example:
        // [👍 2 mine, ❤️ 1] with ❤️ picked gives [👍 1, ❤️ 2 mine].
        updateMeal(slot) { meal ->
            // Unmark every chip that is mine first, so at most one stays mine.
            var next = meal.reactions.map { r ->
                if (r.mine) r.copy(mine = false, count = r.count - 1) else r
            }
            // With mine = false the unmark above is the whole write, so taking a pick back lowers
            // that chip by one. A chip that drops to 0 is removed by the filter below.
            if (mine) {
                // This also matches the chip just unmarked, so picking the emoji that is already
                // mine (the ReactionsSheet path always passes true) takes one and adds one back,
                // leaving the count unchanged.
                val hit = next.any { it.emoji == emoji }
                next = if (hit) {
                    // The existing chip becomes mine.
                    next.map { if (it.emoji == emoji) it.copy(mine = true, count = it.count + 1) else it }
                } else {
                    // A NEW pick lands as its own "mine" chip.
                    next + Reaction(emoji, rawText(emoji), 1, mine = true)
                }
            }
            // Drop a chip entirely when no one counts it.
            next = next.filter { it.count > 0 }
            meal.copy(reactions = next)
        }
    }

    /** Open the add-dish sheet for [slot] on the selected day. */
    fun openAdd(slot: MealSlot) {
        // Reads the day at the current dayIndex, which is why onAddToDay sets dayIndex before
        // calling this. The options reset to the samples on each open, so earlier ticks are not
        // carried over.
        addDish = AddDishUiState(
            slot = slot,
            dayLabel = days[dayIndex].title,
            options = AddDishSamples.options,
        )
    }

    /**
     * The Confirm commit: snap the selected picks AND the queued new dishes
     * into the meal — the first dish leads, the rest become sides — close the
     * sheet, stash the week (→ undo), and paint the confirmation naming what
     * landed.
     */
    fun commitAdd(queuedNames: List<Dish>) {
        // Confirm with no open sheet does nothing.
        val state = addDish ?: return
        // Ticked options keep their order in the options list; queued new dishes come after them.
        // That order decides which dish leads an empty slot.
        val landed = state.options.filter { it.added }.map { it.dish } + queuedNames
        addDish = null
        // When nothing was picked the sheet still closes, but the undo stash and toast are left as
        // they were.
        if (landed.isEmpty()) return
        // Taken before the write, so undo restores the week as it was before this add. There is
        // only one level: each commit overwrites the previous stash.
        pendingDays = days   // the undo point
        updateMeal(state.slot) { meal ->
            // A filled slot keeps its lead and gains the picks as extra sides;
            // an empty slot gets a new meal led by the first picked dish.
            if (meal.dish == null) {
                PlannedMeal(
                    slot = state.slot,
                    dish = landed.first(),
                    sides = landed.drop(1).map { it.name },
                    plannedBy = SampleFamily.priya,
                )
            } else {
                // The existing lead dish is kept and every landed dish, including the first, is
                // appended to sides by name.
                meal.copy(sides = meal.sides + landed.map { it.name })
            }
        }
        toast = addedToast(landed, state.slot)
    }

    // While the planner flow is open it replaces the whole tab. The return skips the week and day
    // screens.
    plannerStep?.let { step ->
        PlannerFlow(
            step = step,
            onStep = { plannerStep = it },
            // The scope follows the current Day/Week view.
            startScope = if (showWeek) PlanScope.Week else PlanScope.Day,
            background = { overlay ->
                if (showWeek) WeekPlanScreen(
                    PlanSamples.weekWithPlannerDoors,
                    overlay = overlay,
                ) else DayPlanScreen(
                    PlanSamples.todayWithPlannerDoors,
                    overlay = overlay,
                )
            },
            onApplied = { applied ->
                pendingDays = null
                // A light confirmation — distinct copy per scope.
                toast = uiText(
                    if (applied == PlanScope.Week) R.string.plan_toast_week_planned
                    else R.string.plan_toast_draft_applied,
                )
            },
        )
        return
    }

    if (showWeek) {
        WeekPlanScreen(
            PlanSamples.weekWithPlannerDoors.copy(
                planned = days.sumOf { it.plannedCount },
                total = days.sumOf { it.meals.size },
                days = days,
                expandedPastDays = selectedDays,
            ),
            actions = WeekPlanActions(
                onShowDay = { showWeek = false },
                onOpenDay = { index ->
                    dayIndex = index
                    showWeek = false
                },
                // Opens the planner flow at its Ask step.
                onSuggestAPlan = { plannerStep = PlannerStep.Ask },
                onTogglePastDay = { index ->
                    selectedDays = selectedDays.toMutableSet().apply {
                        // Flips membership of the index in a fresh set, so the state value changes
                        // and recomposes.
                        if (index in this) remove(index) else add(index)
                    }
                },
                // An empty cell's "+ add" jumps into that day's add-dish sheet.
                onAddDish = { index, slot ->
                    dayIndex = index
                    showWeek = false
                    openAdd(slot)
                },
            ),
        )
        return
    }

    // The sample supplies the chrome for dayIndex. Its day content is swapped for the edited
    // in-memory day.
    val day = PlanSamples.dayAt(dayIndex).copy(
        day = days[dayIndex],
    )
    // Pills and days are paired by position, so days needs at least as many entries as weekPills,
    // or days[i] throws.
    val weekPills = PlanSamples.weekPills.mapIndexed { i, pill ->
        pill.copy(planned = days[i].plannedCount)
    }
    DayPlanScreen(
        day.copy(
            weekDays = weekPills,
            collapseEarlier = !summaryOpen,
            reactionPickerSlot = selectedSlot,
            emojiPickerSlot = expandedSlot,
            undoToast = toast?.resolve(),
        ),
        actions = DayPlanActions(
            onSelectDay = { index ->
                dayIndex = index
                selectedSlot = null
                toast = null
            },
            onShowWeek = {
                showWeek = true
                selectedSlot = null
            },
            onToggleEarlier = { summaryOpen = !summaryOpen },
            onAddToSlot = { slot ->
                openAdd(slot)
            },
            // Tapping the same slot again closes its tooltip.
            onReact = { slot ->
                selectedSlot = if (selectedSlot == slot) null else slot
            },
            onNextDay = {
                if (dayIndex < days.lastIndex) dayIndex++
            },
            // Opens the planner flow at its Ask step.
            onSuggestAPlan = { plannerStep = PlannerStep.Ask },
            // Tapping an emoji that is already mine takes the pick back.
            onPickReaction = { slot, emoji ->
                val alreadyMine = days[dayIndex].meals.first { it.slot == slot }
                    .reactions.any { it.mine && it.emoji == emoji }
                setReaction(slot, emoji, !alreadyMine)
                selectedSlot = null
                expandedSlot = null
            },
            onDismissReactionPicker = { selectedSlot = null },
            onMoreReactions = { slot -> expandedSlot = slot; selectedSlot = null },
            onDismissEmojiPicker = { expandedSlot = null },
            onShowReactions = { slot, _ ->
                reactionsSlot = slot
                selectedSlot = null
            },
            onUndo = {
                pendingDays?.let { days = it }
                pendingDays = null
                toast = null
            },
        ),
        overlay = {
            addDish?.let { state ->
                AddDishSheet(
                    state = state,
                    actions = AddDishActions(
                        onDismiss = { addDish = null },
                        onQueryChange = { addDish = state.copy(query = it) },
                        onClearQuery = { addDish = state.copy(query = "") },
                        onSelectFilter = { addDish = state.copy(selectedFilter = it) },
                        onAdd = { dish ->
                            addDish = state.copy(options = state.options.map {
                                // This sets the option rather than flipping it. Tapping an option
                                // that is already added keeps it added.
                                if (it.dish == dish) it.copy(added = true) else it
                            })
                        },
                        onRemove = { dish ->
                            addDish = state.copy(options = state.options.map {
                                if (it.dish == dish) it.copy(added = false) else it
                            })
                        },
                        onAddNew = { name ->
                            addDish = state.copy(newDishes = state.newDishes + name)
                        },
                        onRemoveNew = { name ->
                            addDish = state.copy(newDishes = state.newDishes - name)
                        },
                        onDone = {
                            commitAdd(state.newDishes.map { Dish(it) })
                        },
                    ),
                )
            }
            reactionsSlot?.let { slot ->
                ReactionsSheet(
                    state = PlanSamples.lunchReactions.copy(
                        dishName = days[dayIndex].meals.first { it.slot == slot }.dish?.name.orEmpty(),
                        context = uiText(
                            R.string.plan_reactions_context,
                            slot.labelText,
                            days[dayIndex].weekday,
                        ),
                    ),
                    onDismiss = { reactionsSlot = null },
                    onPick = { emoji -> setReaction(slot, emoji, true) },
                    onMore = { reactionsSlot = null; expandedSlot = slot },

                )
            }
        },
    )
}
