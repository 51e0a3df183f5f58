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
                    label = "Breakfast",
                    dishName = "Masala dosa",
                    dishPhoto = null,
                    companions = "with Coconut chutney, Sambar",
                ),
                PastMealUi(label = "Lunch", dishName = "Rajma chawal", dishPhoto = null),
            )
        PastMealsCard(
            label = "Earlier today",
            meals = earlier,
            onExpand = remember{{}},
        )
        ReactionPicker(
            emoji = "😋",
            onPick = remember{{}},
            onBack = remember{{}},
        )
        ReactionPicker(
            emoji = "😋",
            onPick = remember{{}},
            opensUpward = false,
        )
        EmptyWeekDoor(
            title = "Next week is empty",
            subtitle = "28 meals · VelnoTra can draw up a first pass",
            buttonLabel = "Suggest",
            onAction = remember{{}},
        )
    }
