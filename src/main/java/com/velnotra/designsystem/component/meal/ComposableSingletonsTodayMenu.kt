/*
 * Maps a position to a fixed menu row and shows an up-next card above a DividedList given the
 * items 0, 1 and 2. The row lambda's first Int picks the row and its second Int is ignored, so the
 * three items give breakfast, lunch and dinner in that order.
 */
package com.velnotra.designsystem.component.meal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.velnotra.designsystem.component.foundation.DividedList
import com.velnotra.model.MealSlot

/** Preview menu row for the given position: breakfast, lunch, otherwise dinner. */
internal val lambda1685406392: @Composable (Int, Int) -> Unit =
    { slot, _ ->
        when (slot) {
            // Position 0 is breakfast marked as done, and MealTime.Done carries the time shown for
            // it, here 8:15 am.
            0 ->
                TodayMenuRow(
                    slot = "Breakfast",
                    icon = MealSlot.Breakfast.icon,
                    dishes = listOf("Poha with peanuts"),
                    time = MealTime.Done("8:15 am"),
                    onOpen = remember{{}},
                )
            // Position 1 is the current lunch with two dishes; any other value, including 2 or a
            // negative number, falls through to the upcoming dinner row.
            1 ->
                TodayMenuRow(
                    slot = "Lunch",
                    icon = MealSlot.Lunch.icon,
                    dishes = listOf("Rajma chawal", "Paneer tikka"),
                    time = MealTime.Now,
                    onOpen = remember{{}},
                )
            else ->
                TodayMenuRow(
                    slot = "Dinner",
                    icon = MealSlot.Dinner.icon,
                    dishes = listOf("Raita"),
                    time = MealTime.Upcoming,
                    onOpen = remember{{}},
                )
        }
    }

/** Preview content for today's menu: up-next card and the divided menu list. */
internal val lambda644072483: @Composable ColumnScope.() -> Unit =
    {
        UpNextCard(
            eyebrow = "Up next · Lunch",
            dishes = listOf("Rajma chawal", "Paneer tikka", "Raita"),
            onOpen = remember{{}},
        )
        DividedList(
            items = listOf(0, 1, 2),
            row = lambda1685406392,
        )
    }
