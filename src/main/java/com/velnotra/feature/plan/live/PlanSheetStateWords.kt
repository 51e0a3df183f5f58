package com.velnotra.feature.plan.live

import com.velnotra.feature.plan.R
import com.velnotra.model.MealSlot
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.dateText
import com.velnotra.model.text.inSentenceText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.NearDayStyle
import com.velnotra.model.text.nearDay
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.youAsName

import java.time.LocalDate

/**
 * Pure text shapers for the bindings — everything that maps domain state to copy.
 * No state, no side effects.
 */

/** How long since a dish was last cooked — or why there's nothing to say. */
internal fun dishHistoryLine(cookedDaysAgo: Long?, plannedCount: Int): UiText = when {
    // This must stay ahead of the null-only branch, or a dish never planned would read as a plural
    // of zero.
    cookedDaysAgo == null && plannedCount == 0 -> uiText(R.string.plan_dish_never_planned)
    // Planned but never cooked: a count, not an age.
    cookedDaysAgo == null -> uiPlural(R.plurals.plan_dish_planned_times, plannedCount)
    // Today and yesterday take fixed strings and must come before the day-count plural below.
    cookedDaysAgo == 0L -> uiText(R.string.plan_dish_cooked_today)
    cookedDaysAgo == 1L -> uiText(R.string.plan_dish_cooked_yesterday)
    // Days 2 to 13 read in days; from 14 on, whole weeks by truncating division, so 14 to 20 days
    // read as 2 weeks and 21 as 3. The count is passed twice: once to pick the plural form, once
    // as the format argument.
    cookedDaysAgo < 14 -> uiPlural(
        R.plurals.plan_dish_cooked_days_ago,
        cookedDaysAgo.toInt(), cookedDaysAgo,
    )
    else -> uiPlural(
        R.plurals.plan_dish_cooked_weeks_ago,
        (cookedDaysAgo / 7).toInt(), cookedDaysAgo / 7,
    )
}


/** The "also called" line for a matched common dish, or the "not in my recipes yet" fallback. */
internal fun commonDishLine(matchedAlias: String?): UiText = when (matchedAlias) {
    // A null alias means no common-dish match.
    null -> uiText(R.string.plan_dish_not_in_recipes)
    else -> uiText(R.string.plan_dish_also_called, matchedAlias)
}

/**
 * The near-day label where [nearDay] names one; otherwise the plain weekday.
 */
internal fun nearDayLabel(date: LocalDate, today: LocalDate): UiText =
    nearDay(date, today, NearDayStyle.Title) ?: dateText(date, DateStyle.Weekday)

/** "your suggestion" for yours; the quoted name for theirs. */
internal fun whoseSuggestion(yours: Boolean, name: String): UiText =
    if (yours) uiText(R.string.plan_whose_yours)
    else uiText(R.string.plan_whose_theirs, name)

/** My own name on the plan reads "You"; anyone else's stays as it is. */
internal fun youOr(name: String, you: Boolean): UiText = if (you) youAsName else rawText(name)

/**
 * The caption under a person in the reaction roster: a change hint for me, otherwise the
 * admin/member role, with how long ago when [ago] is given.
 */
internal fun reactorNote(you: Boolean, isAdmin: Boolean, ago: UiText?): UiText = when {
    // My own row always shows the change hint, whatever my role or [ago].
    you -> uiText(R.string.plan_reactor_change_hint)
    // With no time given, only the plain role is shown.
    ago == null -> uiText(if (isAdmin) R.string.plan_reactor_admin else R.string.plan_reactor_member)
    else -> uiText(
        if (isAdmin) R.string.plan_reactor_admin_ago else R.string.plan_reactor_member_ago,
        ago,
    )
}

/**
 * The who-likes-it sheet's subtitle: the meal and day these reactions belong to.
 */
internal fun reactionsContext(slot: MealSlot, weekday: UiText): UiText =
    uiText(R.string.plan_reactions_context, slot.labelText, weekday)

/**
 * The error a failed decision leaves: accept, withdraw (my own) or decline, naming the dish.
 */
internal fun decisionFailedTitle(accept: Boolean, mine: Boolean, dishName: String): UiText =
    uiText(
        if (accept) R.string.plan_notice_accept_failed
        else if (mine) R.string.plan_notice_withdraw_failed else R.string.plan_notice_decline_failed,
        dishName,
    )

/**
 * The body for a decision that was already made, naming the dish and the slot.
 */
internal fun alreadyDecidedBody(dishName: String, slot: MealSlot): UiText =
    uiText(R.string.plan_notice_already_decided_body, dishName, slot.inSentenceText)

/**
 * The title saying the meal changed; it names the meal, not the dish.
 */
internal fun mealChangedTitle(slot: MealSlot): UiText =
    uiText(R.string.plan_notice_meal_changed, slot.labelText)

/**
 * The meal just changed — naming whoever changed it when known, else the unnamed form.
 */
internal fun mealJustChanged(slot: MealSlot, changedBy: String?): UiText =
    when (changedBy) {
        // A null [changedBy] means the changer isn't known.
        null -> uiText(R.string.plan_add_error_changed, slot.labelText)
        else -> uiText(R.string.plan_add_error_changed_by, slot.labelText, changedBy)
    }

/**
 * The toast for a decided suggestion: added, already on the plan, withdrawn, or declined by [by].
 */
internal fun decidedToast(
    accept: Boolean, added: Boolean, mine: Boolean, dishName: String, slot: MealSlot, by: String,
): UiText = when {
    // Accept is checked before mine, so accepting my own suggestion still reads as added or on the
    // plan, never as withdrawn.
    accept && added -> uiText(R.string.plan_toast_suggestion_added, dishName, slot.inSentenceText)
    // Accepted but not added means the dish was already on the plan.
    accept -> uiText(R.string.plan_toast_suggestion_on_plan, dishName, slot.inSentenceText)
    // [by] is only used in the declined form below.
    mine -> uiText(R.string.plan_toast_suggestion_withdrawn)
    else -> uiText(R.string.plan_toast_suggestion_declined, by)
}

/**
 * "2 dishes added to …" — the count and the slot phrase.
 */
internal fun dishesAddedToast(count: Int, slot: MealSlot): UiText =
    uiPlural(R.plurals.plan_toast_dishes_added, count, count, slot.inSentenceText)

/**
 * "2 dishes taken off …" — the count and the slot phrase.
 */
internal fun dishesRemovedToast(count: Int, slot: MealSlot): UiText =
    uiPlural(R.plurals.plan_toast_dishes_removed, count, count, slot.inSentenceText)

/**
 * The toast saying which dish the meal is now.
 */
internal fun mealIsNowToast(slot: MealSlot, dishName: String): UiText =
    uiText(R.string.plan_toast_meal_is_now, slot.labelText, dishName)
