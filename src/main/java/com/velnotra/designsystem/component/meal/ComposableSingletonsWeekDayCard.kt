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
                    sectionKey = "BREAKFAST",
                    label = "Breakfast",
                    dish = "Masala dosa",
                    companions = "with Coconut chutney, Sambar",
                    clashMovable = true,
                ),
                WeekSlotUi(
                    sectionKey = "LUNCH",
                    label = "Lunch",
                    dish = "Rajma chawal",
                    companions = "with Cucumber raita, Onion salad",
                    by = "Meera",
                    clashPlanner = true,
                ),
                WeekSlotUi(
                    sectionKey = "SNACKS",
                    label = "Snacks",
                    dish = null,
                    areaIndex = 1,
                ),
                WeekSlotUi(
                    sectionKey = "DINNER",
                    label = "Dinner",
                    dish = "Paneer tikka",
                    companions = "with Laccha paratha, Dal tadka",
                    by = "Meera",
                    areaIndex = 1,
                ),
            )
        WeekDayCard(
            dayName = "Tue 15",
            summary = "3 of 4 planned",
            merged = false,
            meals = meals,
            onNext = remember{{}},
            onSlot = remember{{}},
            canStillClearHouseboat = true,
        )
    }
