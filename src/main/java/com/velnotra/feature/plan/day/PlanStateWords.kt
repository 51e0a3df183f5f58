/*
 * Turns plan data (counts of planned meals, open meal slots, week offsets and suggestion counts)
 * into localized UiText lines for the plan screens. The next-day and decide lines both join meal
 * slots through mealsInARow.
 */
package com.velnotra.feature.plan.day

import com.velnotra.feature.plan.R
import com.velnotra.model.MealSlot
import com.velnotra.model.text.UiText
import com.velnotra.model.text.inSentenceText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.listText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

/* The wording of the plan screens' states. When a meal list starts a
   sentence, its first meal uses the capitalised label; the rest use
   their in-sentence form. */

fun mealsInARow(
    meals: List<MealSlot>,
    capital: Boolean = false,
): UiText = listText(
    meals.mapIndexed { i, m ->
        if (i == 0 && capital) m.labelText else m.inSentenceText
    },
)

/**
 * An empty open list picks the all-planned string. Otherwise the open meals are appended, so
 * planned 2 of total 3 with [dinner] open reads as the open-meals string listing only dinner.
 */
fun nextDayLine(planned: Int, total: Int, open: List<MealSlot>): UiText =
    if (open.isEmpty()) {
        uiText(R.string.plan_next_day_all_planned, planned, total)
    } else {
        uiText(
            R.string.plan_next_day_open,
            planned,
            total,
            mealsInARow(open),
        )
    }

/**
 * Only offsets 0, 1 and -1 get fixed names; any other offset, such as 3 or -2, names the week by
 * its Monday.
 */
fun weekName(weeksFromThis: Long, monday: UiText): UiText = when (weeksFromThis) {
    0L -> uiText(R.string.plan_week_this)
    1L -> uiText(R.string.plan_week_next)
    -1L -> uiText(R.string.plan_week_last)
    else -> uiText(R.string.plan_week_of, monday)
}

/**
 * The suggestions count selects the plural form and is also passed as the quantity.
 */
fun decideTitle(suggestions: Int): UiText =
    uiPlural(R.plurals.plan_decide_title, suggestions)

fun decideDetailLine(meals: List<MealSlot>, from: UiText): UiText =
    uiText(R.string.plan_decide_detail, mealsInARow(meals, capital = true), from)

fun likedByLine(names: UiText): UiText =
    uiText(R.string.plan_suggestion_liked_by, names)
