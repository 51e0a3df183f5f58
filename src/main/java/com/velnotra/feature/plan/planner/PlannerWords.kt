/*
 * Builds localized UiText for the planner's learning, ready and not-enough-dishes messages from
 * plural and string resources, choosing plural forms by count.
 */
package com.velnotra.feature.plan.planner

import com.velnotra.feature.plan.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

fun learningDays(days: Int): UiText = uiPlural(R.plurals.plan_learning_days, days)
fun learningMeals(meals: Int): UiText = uiPlural(R.plurals.plan_learning_meals, meals)
fun weekFlameSpoken(day: WeekFlame): UiText =
    uiText(
        if (day.lit) R.string.plan_learning_day_planned else R.string.plan_learning_day_empty,
        day.name,
    )
/**
 * The day count selects its own plural form and is nested as an argument, while meals are passed
 * as a raw number.
 */
fun readyBody(days: Int, meals: Int): UiText =
    uiText(R.string.plan_ready_body, uiPlural(R.plurals.plan_ready_days, days), meals)
fun dishesHave(dishes: Int): UiText = uiPlural(R.plurals.plan_not_enough_dishes, dishes)
fun dishesMore(more: Int): UiText = uiPlural(R.plurals.plan_not_enough_more, more)
/**
 * The plural form follows needed, not dishes; dishes 3, needed 5 uses the form for 5 with
 * arguments 3 and 5.
 */
fun dishesProgress(dishes: Int, needed: Int): UiText =
    uiPlural(R.plurals.plan_not_enough_progress, needed, dishes, needed)
