package com.velnotra.model

import java.time.LocalTime

/** Pick the meal slot a time of day falls in, by fixed cutoffs. */
fun mealSlotAt(time: LocalTime): MealSlot = when {
    // Checks run top down with exclusive bounds, so exactly 10:30 is Lunch; keep these cutoffs
    // matching nextMealSlotStart.
    time < LocalTime.of(10, 30) -> MealSlot.Breakfast
    time < LocalTime.of(15, 0) -> MealSlot.Lunch
    time < LocalTime.of(18, 30) -> MealSlot.Snacks
    else -> MealSlot.Dinner
}

/**
 * The next meal slot that starts AFTER [time] today, or null if none remain (after
 * dinner).
 */
fun nextMealSlotStart(time: LocalTime): LocalTime? =
    listOf(LocalTime.of(10, 30), LocalTime.of(15, 0), LocalTime.of(18, 30))
        .firstOrNull { it > time }
