package com.velnotra.designsystem.component.meal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.velnotra.designsystem.component.foundation.SwipeAction
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.MealSlot
import com.velnotra.model.sample.SampleFamily

/** Preview reaction bar shown inside the lunch card. */
internal val lambda535841282: @Composable ColumnScope.() -> Unit =
    {
        val reactions =
            listOf(
                ReactionUi("😋", "Yum", 3, mine = true),
                ReactionUi("❤️", "Love", 1, mine = false),
            )
        ReactionBar(
            reactions = reactions,
            onAddReaction = remember{{}},
            onShowReactors = remember{{}},
        )
    }

/** Preview dish rows of the sample lunch, with swipe actions and the planner line. */
internal val lambda1994131279: @Composable ColumnScope.() -> Unit =
    {
        val lunch = SampleFamily.today.meals.first { meal -> meal.slot == MealSlot.Lunch }
        val leadingSwipes =
            listOf(
                SwipeAction(
                    label = androidx.compose.ui.res.stringResource(com.velnotra.designsystem.R.string.tab_discover),
                    icon = com.velnotra.designsystem.icon.VelnoTraIcons.Compass,
                    onClick = remember { {} },
                    tone = com.velnotra.designsystem.component.foundation.SwipeActionTone.Discover,
                )
            )
        val trailingSwipes =
            lunch.dishes.map { swipeDish ->
                SwipeAction(
                    label = com.velnotra.model.text.textResource(
                        com.velnotra.designsystem.R.string.recipe_row_remove_action,
                        swipeDish.dish.name,
                    ),
                    icon = com.velnotra.designsystem.icon.VelnoTraIcons.Trash,
                    onClick = remember { {} },
                    tone = com.velnotra.designsystem.component.foundation.SwipeActionTone.Remove,
                )
            }
        val rows =
            lunch.dishes.mapIndexed { dishIndex, dish ->
                DishRowUi(
                    key = dishIndex.toString(),
                    name = dish.dish.name,
                    startActions = leadingSwipes,
                    endActions = listOf(trailingSwipes[dishIndex]),
                )
            }
        PlannedDishRows(
                dishes = rows,
                swipeOpen = Pair("0", com.velnotra.designsystem.component.foundation.SwipeSide.Start),
                onOpenChange = remember { { _ -> } },
                background = VelnoTraTheme.colors.accentTint,
        )
        lunch.plannedBy?.let { by ->
            Text(
                text = com.velnotra.model.text.textResource(
                    com.velnotra.designsystem.R.string.clash_planned_by,
                    by.firstName,
                ),
                color = VelnoTraTheme.colors.textTertiary,
                style = VelnoTraTheme.typography.caption,
            )
        }
    }

/** Preview content of the snacks card: add button and a suggestion. */
internal val lambda1065398312: @Composable ColumnScope.() -> Unit =
    {
        AddDishButton(onClick = remember{{}})
        SuggestionRow(personName = "Arjun", dishName = "Bhel puri", byline = "Suggested by Arjun · 2 likes")
    }

/** Preview of an expanded lunch card and a collapsed snacks card. */
internal val lambda442392796: @Composable ColumnScope.() -> Unit =
    {
        MealPlanCard(
            slot = "Lunch",
            onOpen = remember{{}},
            content = lambda1994131279,
        )
        MealPlanCard(
            slot = "Snacks",
            onOpen = remember{{}},
            content = lambda1065398312,
        )
    }
