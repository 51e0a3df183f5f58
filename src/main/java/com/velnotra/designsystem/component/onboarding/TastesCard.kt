/*
 * Renders an onboarding panel with four sections separated by dividers: single-choice food chips
 * tinted by diet mark, multi-select cuisine chips with a count hint, equal-width meal tiles, and a
 * servings stepper. The card holds no selection state of its own. It reads the selected flags from
 * the lists passed in and reports each tap as a list index through onFood, onCuisine or onMeal, so
 * the caller must supply rebuilt lists before a change appears. Servings change only through
 * onFewer and onMore, and the caller decides whether those buttons are enabled. A preview at the
 * end wires every callback to local state.
 */
package com.velnotra.designsystem.component.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource

import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme

/**
 * The kitchen card on onboarding: food preference (one-of, with diet mark colors), cuisines
 * (with a quiet meta: "pick as many as you like" / "N picked"), most-cooked meals with their
 * time estimates, then the servings stepper.
 *
 * Grouped [TasteGroup]s containing [FlowRow]s, with a divider between each section.
 */
@Composable
fun KitchenTastesCard(
    food: List<TasteChoice>,
    onFood: (Int) -> Unit,
    cuisines: List<TasteChoice>,
    onCuisine: (Int) -> Unit,
    meals: List<MealChoice>,
    onMeal: (Int) -> Unit,
    servings: Int,
    onFewer: () -> Unit,
    onMore: () -> Unit,
    modifier: Modifier = Modifier,
    canDecrease: Boolean = true,
    canIncrease: Boolean = true,
) {
    // Counted on every recomposition from the current list, so the hint follows the caller's
    // updates. With three cuisines selected, picked is 3 and the plural resource gets 3 both as
    // its quantity and as its format argument.
    val picked = cuisines.count { it.selected }

    VelnoTraPanel(modifier = modifier) {
        Column(
            modifier = Modifier.padding(VelnoTraTheme.spacing.xl),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xl),
        ) {
            // ── food preference ───────────────────────────────────────────────
            TasteGroup(title = stringResource(R.string.tastes_food)) {
                // selectableGroup marks the food chips as one group for accessibility, which
                // matches the one-of chip kind. Whether only one chip ends up selected still
                // depends on how the caller rebuilds the list from the index.
                FlowRow(
                    modifier = Modifier.selectableGroup(),
                    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                ) {
                    // The click lambda is remembered per callback and index, so each chip keeps
                    // the same onClick instance while neither changes. When a choice has no mark,
                    // color is null and the chip gets no diet tint.
                    food.forEachIndexed { index, choice ->
                        TasteChip(
                            label = choice.label,
                            selected = choice.selected,
                            onClick = remember(onFood, index) { { onFood(index) } },
                            kind = TasteChipKind.OneOf,
                            color = choice.mark?.color(),
                        )
                    }
                }
            }

            VelnoTraDivider()

            // ── cuisines ──────────────────────────────────────────────────────
            TasteGroup(
                title = stringResource(R.string.tastes_cuisines),
                hint = if (picked == 0) {
                    // This hint shows only when nothing is picked. An empty cuisines list also
                    // lands here.
                    stringResource(R.string.tastes_cuisines_pick_any)
                } else {
                    pluralStringResource(R.plurals.tastes_cuisines_picked, picked, picked)
                },
            ) {
                // This row has no selectableGroup and passes no chip kind, so cuisine chips rely
                // on TasteChip's default kind and are toggled independently by the caller.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                ) {
                    cuisines.forEachIndexed { index, choice ->
                        TasteChip(
                            label = choice.label,
                            selected = choice.selected,
                            onClick = remember(onCuisine, index) { { onCuisine(index) } },
                        )
                    }
                }
            }

            VelnoTraDivider()

            // ── most-cooked meals (equal-width tiles in one row) ──────────────
            TasteGroup(title = stringResource(R.string.tastes_meals)) {
                // The Row does not wrap, so every meal shares one line. Top alignment keeps tiles
                // level when their contents differ in height.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                    verticalAlignment = Alignment.Top,
                ) {
                    // weight(1f) gives each tile an equal share of the width left after spacing.
                    // With five meals, each tile gets one fifth.
                    meals.forEachIndexed { index, meal ->
                        MealTile(
                            label = meal.label,
                            time = meal.time,
                            selected = meal.selected,
                            onClick = remember(onMeal, index) { { onMeal(index) } },
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
            }

            // The stepper shows servings as given and never clamps them. canDecrease and
            // canIncrease default to true, so limits exist only if the caller passes them.
            VelnoTraDivider()

            // ── servings ──────────────────────────────────────────────────────
            CountStepperRow(
                title = stringResource(R.string.tastes_servings_title),
                hint = stringResource(R.string.tastes_servings_hint),
                count = servings,
                onFewer = onFewer,
                onMore = onMore,
                fewerEnabled = canDecrease,
                moreEnabled = canIncrease,
            )
        }
    }
}

/**
 * The when is an expression over TasteMark, so adding a mark requires a matching diet color here.
 * The function is composable because it reads theme colors.
 */
@Composable
private fun TasteMark.color(): Color =
    when (this) {
        TasteMark.Veg -> VelnoTraTheme.colors.dietVeg
        TasteMark.Egg -> VelnoTraTheme.colors.dietEgg
        TasteMark.NonVeg -> VelnoTraTheme.colors.dietNonVeg
    }

// region Preview

@VelnoTraPreviews
@Composable
private fun TastesCardPreview() {
    // Preview state is held in remembered vars so that callbacks can replace whole lists and
    // trigger recomposition, as the card expects.
    var food by remember {
        mutableStateOf(
            listOf("No meat yet", "Eggs", "Chicken ok", "No preference")
                .map { TasteChoice(label = it, selected = false) },
        )
    }
    var cuisines by remember {
        mutableStateOf(
            listOf("Indian", "Thai", "Korean", "Chinese", "Italian", "BBQ", "French", "Japanese")
                .map { TasteChoice(label = it, selected = false) },
        )
    }
    var meals by remember {
        mutableStateOf(
            listOf(
                MealChoice("Breakfast", "10 m", false),
                MealChoice("Snacks", "30 m", false),
                MealChoice("Lunch", "40 m", true),
                MealChoice("Dinner", "50 m", true),
                MealChoice("Sides", "20 m", true),
            ),
        )
    }
    // The preview passes no canDecrease or canIncrease, so both stepper buttons stay enabled and
    // servings can be stepped without limit.
    var servings by remember { mutableIntStateOf(2) }
    PreviewSurface {
        // The callbacks show the intended contract. onFood selects only the tapped index, which
        // gives one-of behaviour, while onCuisine and onMeal flip just the tapped item and copy
        // the rest unchanged.
        KitchenTastesCard(
            food = food,
            onFood = {
                food = food.mapIndexed { i, t -> t.copy(selected = i == it) }
            },
            cuisines = cuisines,
            onCuisine = {
                cuisines = cuisines.mapIndexed { i, t -> if (i == it) t.copy(selected = !t.selected) else t }
            },
            meals = meals,
            onMeal = {
                meals = meals.mapIndexed { i, m -> if (i == it) m.copy(selected = !m.selected) else m }
            },
            servings = servings,
            onFewer = { servings -= 1 },
            onMore = { servings += 1 },
        )
    }
}

// endregion
