/*
 * Builds a phrase that names a meal slot, or any meal, together with how near its date is to
 * today. The day difference picks one of six Near cases, and the slot and case together pick one
 * of thirty string resources. Only the weekday and later cases pass a formatted date as the
 * argument.
 */
package com.velnotra.model.text

import com.velnotra.model.MealSlot
import com.velnotra.model.R
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * A meal slot (any meal when [slot] is null) on [date] relative to
 * [today]: today, tomorrow or yesterday by name, the weekday within
 * six days, day and month beyond that, and no day when [date] is null.
 */
fun mealOnDay(slot: MealSlot?, date: LocalDate?, today: LocalDate): UiText {
    // Signed whole days from today to date, negative for past dates: today plus 3 days gives 3 and
    // today minus 3 gives -3. Null when there is no date.
    val days = date?.let { ChronoUnit.DAYS.between(today, it) }
    val near = when {
        days == null -> Near.NoDay
        days == 0L -> Near.Today
        days == 1L -> Near.Tomorrow
        days == -1L -> Near.Yesterday
        // Checked after the exact 0 and ±1 cases, so this range only catches 2 to 6 days either
        // way; for example, -3 gives ThisWeek and 7 gives Later.
        days in -6L..6L -> Near.ThisWeek
        else -> Near.Later
    }
    // A null slot uses the generic meal strings, and each slot has its own set of six strings.
    val head = when (slot) {
        null -> when (near) {
            Near.NoDay -> R.string.meal_day_meal
            Near.Today -> R.string.meal_day_meal_today
            Near.Tomorrow -> R.string.meal_day_meal_tomorrow
            Near.Yesterday -> R.string.meal_day_meal_yesterday
            Near.ThisWeek -> R.string.meal_day_meal_weekday
            Near.Later -> R.string.meal_day_meal_date
        }
        MealSlot.Breakfast -> when (near) {
            Near.NoDay -> R.string.meal_day_breakfast
            Near.Today -> R.string.meal_day_breakfast_today
            Near.Tomorrow -> R.string.meal_day_breakfast_tomorrow
            Near.Yesterday -> R.string.meal_day_breakfast_yesterday
            Near.ThisWeek -> R.string.meal_day_breakfast_weekday
            Near.Later -> R.string.meal_day_breakfast_date
        }
        MealSlot.Lunch -> when (near) {
            Near.NoDay -> R.string.meal_day_lunch
            Near.Today -> R.string.meal_day_lunch_today
            Near.Tomorrow -> R.string.meal_day_lunch_tomorrow
            Near.Yesterday -> R.string.meal_day_lunch_yesterday
            Near.ThisWeek -> R.string.meal_day_lunch_weekday
            Near.Later -> R.string.meal_day_lunch_date
        }
        MealSlot.Snacks -> when (near) {
            Near.NoDay -> R.string.meal_day_snacks
            Near.Today -> R.string.meal_day_snacks_today
            Near.Tomorrow -> R.string.meal_day_snacks_tomorrow
            Near.Yesterday -> R.string.meal_day_snacks_yesterday
            Near.ThisWeek -> R.string.meal_day_snacks_weekday
            Near.Later -> R.string.meal_day_snacks_date
        }
        MealSlot.Dinner -> when (near) {
            Near.NoDay -> R.string.meal_day_dinner
            Near.Today -> R.string.meal_day_dinner_today
            Near.Tomorrow -> R.string.meal_day_dinner_tomorrow
            Near.Yesterday -> R.string.meal_day_dinner_yesterday
            Near.ThisWeek -> R.string.meal_day_dinner_weekday
            Near.Later -> R.string.meal_day_dinner_date
        }
    }
    return when (near) {
        // date cannot be null here because ThisWeek and Later only arise when days was computed
        // from a date. Within six days the weekday is shown, and beyond that the day and month.
        Near.ThisWeek -> uiText(head, dateText(date!!, DateStyle.Weekday))
        Near.Later -> uiText(head, dateText(date!!, DateStyle.DayMonth))
        else -> uiText(head)
    }
}
