package com.velnotra.feature.plan.day

import com.velnotra.feature.plan.R
import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.Person
import com.velnotra.model.Suggestion
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.dateText
import com.velnotra.model.text.inSentenceText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText
import java.time.LocalDate

/** The lines of the plan screen.

Every branch returns a line, built as a [UiText] from the plan's string and plural resources. */

/** "Planned by you" or "Planned by {name}". */
fun plannedByline(by: Person): UiText =
    if (by.isYou) uiText(R.string.plan_planned_by_you)
    else uiText(R.string.plan_planned_by, by.firstName)

/** A suggestion's byline, pluralized on its likes. The viewer's own suggestion reads as "you". */
fun suggestionByline(s: Suggestion): UiText = when {
    // The count only picks the plural form; this line takes no name or number argument.
    s.by.isYou -> uiPlural(R.plurals.plan_suggestion_yours, s.likes)
    // `likes` is passed twice: first to pick the plural form, then as a format argument beside the
    // name.
    s.instead -> uiPlural(R.plurals.plan_suggestion_instead, s.likes, s.by.firstName, s.likes)
    else -> uiPlural(R.plurals.plan_suggestion_by, s.likes, s.by.firstName, s.likes)
}

/** The six accepted-byline lines. `by` is whose dish it is and `decidedBy` who accepted it; with
no known decider the line falls back to the admin reading. */
fun acceptedByline(by: Person, decidedBy: Person?, viewerIsAdmin: Boolean): UiText {
    // With no named decider, an admin viewer accepted someone else's dish.
    val youDecided = decidedBy?.isYou == true || (decidedBy == null && viewerIsAdmin && !by.isYou)
    // Order matters: a named decider who is the viewer must read "by you", so `youDecided` is
    // tested before `decidedBy != null`.
    return when {
        by.isYou && youDecided -> uiText(R.string.plan_accepted_yours_by_you)
        by.isYou && decidedBy != null -> uiText(R.string.plan_accepted_yours_by_name, decidedBy.firstName)
        by.isYou -> uiText(R.string.plan_accepted_yours_by_admin)
        // Also covers a null decider when the viewer is an admin and the dish is not theirs.
        youDecided -> uiText(R.string.plan_accepted_theirs_by_you, by.firstName)
        // Reached only when the decider is named and is not the viewer.
        decidedBy != null -> uiText(R.string.plan_accepted_theirs_by_name, by.firstName, decidedBy.firstName)
        else -> uiText(R.string.plan_accepted_theirs_by_admin, by.firstName)
    }
}

/** The meal slot and its dish, with the count of further dishes when there are any. */
fun mealAndDish(slot: MealSlot, dishName: String, more: Int = 0): UiText =
    if (more > 0) {
        // Zero or a negative `more` falls back to the plain form.
        uiText(R.string.plan_meal_and_dish_more, slot.labelText, dishName, more)
    } else {
        uiText(R.string.plan_meal_and_dish, slot.labelText, dishName)
    }

/** The day pill's spoken label — weekday and day, then month. */
fun pillSpokenDay(pill: LocalDate): UiText =
    uiText(
        R.string.plan_day_pill_day,
        dateText(pill, DateStyle.ShortWeekdayDay),
        dateText(pill, DateStyle.Month),
    )

/** The day pill's name — the day plus planned/total. */
fun dayPillName(day: UiText, planned: Int, total: Int): UiText =
    uiPlural(R.plurals.plan_day_pill, total, day, planned, total)

/** The week's progress — planned of total meals. */
fun weekProgress(planned: Int, total: Int): UiText =
    uiPlural(R.plurals.plan_week_progress, total, planned, total)

/** A week day's planned count — planned of total meals. */
fun weekDayPlanned(planned: Int, total: Int): UiText =
    uiPlural(R.plurals.plan_week_day_planned, total, planned, total)

/** The add flow's confirmation toast — the dish's name for one, the count otherwise. */
fun addedToast(dishes: List<Dish>, slot: MealSlot): UiText =
    if (dishes.size == 1) {
        // Exactly one dish; an empty list takes the plural branch with a count of 0.
        uiText(R.string.plan_toast_added_one, rawText(dishes.first().name), slot.inSentenceText)
    } else {
        // The size both picks the plural form and fills the count.
        uiPlural(R.plurals.plan_toast_added_many, dishes.size, dishes.size, slot.inSentenceText)
    }

/** A card's byline plus its dish count; without a [byline], only the count. */
fun dishesByline(byline: String?, count: Int): UiText {
    // The count both picks the plural form and fills it.
    val dishes = uiPlural(R.plurals.plan_card_dishes, count, count)
    return if (byline != null) {
        // The count line is nested as an argument inside the byline string.
        uiText(R.string.plan_card_byline_dishes, byline, dishes)
    } else {
        dishes
    }
}

/** The dish-removal toast — `name` taken off `slot`. */
fun dishRemovedToast(name: String, slot: MealSlot): UiText =
    uiText(R.string.plan_toast_dish_removed, name, slot.inSentenceText)
