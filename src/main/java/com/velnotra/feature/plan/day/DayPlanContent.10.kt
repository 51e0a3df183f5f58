package com.velnotra.feature.plan.day

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.foundation.SwipeAction
import com.velnotra.designsystem.component.foundation.SwipeActionTone
import com.velnotra.designsystem.component.meal.DishRowUi
import com.velnotra.designsystem.component.meal.PlannedDishRows
import com.velnotra.designsystem.component.meal.ReactionPicker
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.plan.R
import com.velnotra.model.MealSlot
import com.velnotra.model.PlannedMeal
import com.velnotra.model.Suggestion
import com.velnotra.model.text.textResource

@Composable
private fun BoxScope.slotCardPicker(
    label: String,
    actions: DayPlanActions,
    slot: MealSlot,
    anchor: PickerAnchor,
) {
    // Coordinates are reported on every layout pass, so the anchor follows the picker when it
    // moves.
    val mod = Modifier.onGloballyPositioned { anchor.setCoordinates(it) }
    ReactionPicker(
        contentDescription = label,
        modifier = mod,
        onTick = { actions.onPickReaction(slot, it.emoji) },
        onOpenFullPicker = { actions.onMoreReactions(slot) },
    )
}

@Composable
private fun ColumnScope.slotCardDishes(
    meal: PlannedMeal,
    rows: DishRows,
    onAddMeal: () -> Unit,
    dishZoneTitle: String,
    emptyAccented: Boolean,
    suggestions: List<Suggestion>,
    actions: DayPlanActions,
    editable: Boolean,
    slot: MealSlot,
    state: DayPlanUiState,
) {
    // Dishes without an itemId get an id from position and name, so two same-named dishes stay
    // distinct, but inserting or removing a row above changes the id.
    val dishes = meal.dishes.mapIndexed { index, dish ->
        val stableId = dish.itemId ?: "$index:${dish.dish.name}"
        DishRowUi(
            id = stableId,
            name = dish.dish.name,
            leftActions = listOf(
                SwipeAction(
                    label = stringResource(R.string.plan_dish_discover),
                    icon = VelnoTraIcons.compass,
                    onActivate = { actions.onDiscoverDish(dish) },
                    tone = SwipeActionTone.Discover,
                ),
            ),
            rightActions =
                if (editable) {
                    // Only editable plans offer removal; read-only rows get no right-side swipe.
                    listOf(
                        SwipeAction(
                            label = textResource(R.string.plan_dish_remove_action, dish.dish.name),
                            icon = VelnoTraIcons.trash,
                            onActivate = { actions.onRemoveDish(slot, dish) },
                            tone = SwipeActionTone.Remove,
                        ),
                    )
                } else {
                    emptyList()
                },
            onOpenRecipe = dish.takeIf { it.hasRecipe }?.let { planned ->
                { actions.onOpenDishRecipe(slot, planned) }
            },
        )
    }
    // When suggestions follow, the plus row is set apart and loses its bottom padding, since the
    // suggestion cards come directly below it.
    PlannedDishRows(
        dishes = dishes,
        onOpenRecipe = rows.open,
        onSwipe = rows.onOpen,
        onAddMeal = onAddMeal,
        addMealLabel = dishZoneTitle,
        rowSurfaceColor =
            if (emptyAccented) {
                VelnoTraTheme.colors.accentTint
            } else {
                VelnoTraTheme.colors.surface
            },
        nudgeRowIndex = if (rows.nudge) 1 else 0,
        plusRowIsolated = suggestions.isNotEmpty(),
        plusRowTopPadding = VelnoTraTheme.spacing.xs,
        plusRowBottomPadding = if (suggestions.isEmpty()) VelnoTraTheme.spacing.xs else 0.dp,
    )
    if (rows.nudge) {
        // The Unit key runs the nudge once each time this branch enters composition, not on every
        // recomposition; it restarts only after rows.nudge turns false and then true again.
        LaunchedEffect(Unit) { nudgeEffect(rows) }
    }
    suggestions.forEach { suggestion -> SuggestionFor(suggestion, slot, emptyAccented, state, actions) }
}
