package com.velnotra.designsystem.component.meal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** Preview content for the plan day parts. */
internal val lambda937594: @Composable ColumnScope.() -> Unit =
    {
        val earlier =
            listOf(
                PastMealUi(
                    slot = "Breakfast",
                    dishName = "Masala dosa",
                    photo = null,
                    sides = "with Coconut chutney, Sambar",
                ),
                PastMealUi(slot = "Lunch", dishName = "Rajma chawal", photo = null),
            )
        PastMealsCard(
            eyebrow = "Earlier today",
            meals = earlier,
            onOpen = remember{{}},
        )
        ReactionPicker(
            selected = "😋",
            onPick = remember{{}},
        )
        ReactionPicker(
            selected = "😋",
            onPick = remember{{}},
        )
        EmptyWeekDoor(
            title = "Next week is empty",
            detail = "28 meals · VelnoTra can draw up a first pass",
            actionLabel = "Suggest",
            onAction = remember{{}},
        )
    }
