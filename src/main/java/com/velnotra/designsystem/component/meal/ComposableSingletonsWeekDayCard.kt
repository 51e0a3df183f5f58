package com.velnotra.designsystem.component.meal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** Preview content for a week day card with four slots. */
internal val lambda889986162: @Composable ColumnScope.() -> Unit =
    {
        val meals =
            listOf(
                WeekSlotUi(
                    key = "BREAKFAST",
                    slot = "Breakfast",
                    dishName = "Masala dosa",
                    sides = "with Coconut chutney, Sambar",
                ),
                WeekSlotUi(
                    key = "LUNCH",
                    slot = "Lunch",
                    dishName = "Rajma chawal",
                    sides = "with Cucumber raita, Onion salad",
                    plannedBy = "Meera",
                ),
                WeekSlotUi(
                    key = "SNACKS",
                    slot = "Snacks",
                    dishName = null,
                ),
                WeekSlotUi(
                    key = "DINNER",
                    slot = "Dinner",
                    dishName = "Paneer tikka",
                    sides = "with Laccha paratha, Dal tadka",
                    plannedBy = "Meera",
                ),
            )
        WeekDayCard(
            title = "Tue 15",
            plannedLabel = "3 of 4 planned",
            isToday = false,
            slots = meals,
            onOpenDay = remember{{}},
            onAddDish = remember{{}},
        )
    }
