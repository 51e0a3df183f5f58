/*
 * Turns planner state (counts, flags, meal slots, skip reasons, reason codes and error codes) into
 * localized UiText for each step of the plan flow: asking, drafting, the draft, swap sheets,
 * proposal reasons, the applied receipt, conflicts, notices and learning progress. Each function
 * is a pure mapping that branches on its inputs, picks a string or plural resource, and passes
 * values through as format arguments, so there is no shared state and no required call order.
 * Several take text the caller has already built (the "InARow" parameters) or build it with
 * mealsInARow, namesText and titleThenBody. reasonText is the only function here that can return
 * null.
 */
package com.velnotra.feature.plan.live

import com.velnotra.domain.error.titleThenBody
import com.velnotra.feature.plan.R
import com.velnotra.feature.plan.day.mealsInARow
import com.velnotra.model.MealSlot
import com.velnotra.model.plan.ProposalSkipReason
import com.velnotra.model.plan.ProposalWhy
import com.velnotra.model.text.ListStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.inSentenceText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.namesText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

/* -------------------------------------------------------------------------------------------- */
/* Picking the days — asking the planner */
/* -------------------------------------------------------------------------------------------- */

fun askDayDetail(loaded: Boolean, planned: Int, slots: Int): UiText = when {
    // The counts are ignored until loaded is true, so a fixed text shows instead of numbers that
    // are not known yet.
    !loaded -> uiText(R.string.plan_ask_day_four_meals)
    planned == 0 -> uiText(R.string.plan_ask_nothing_planned)
    // Order matters: the zero check comes first, so planned 0 with slots 0 reads as nothing
    // planned rather than all planned. In the partial case planned is both the plural count and
    // the first argument, followed by the open count, so 3 of 4 passes 3, 3 and 1.
    planned == slots -> uiPlural(R.plurals.plan_ask_day_all_planned, slots)
    else -> uiPlural(R.plurals.plan_ask_day_some_planned, planned, planned, slots - planned)
}

/**
 * A null count shows a fixed range label instead of a number, and 0 has its own wording, so the
 * plural branch only ever gets a nonzero count.
 */
fun askWeekDetail(planned: Int?, slots: Int): UiText = when (planned) {
    null -> uiText(R.string.plan_ask_week_monday_to_sunday)
    0 -> uiText(R.string.plan_ask_nothing_planned)
    else -> uiPlural(R.plurals.plan_ask_week_planned_of, planned, planned, slots)
}

fun askLeavePlannedWeek(keep: Boolean, planned: Int?): UiText = when {
    // Null and 0 both read as nothing planned, which also smart-casts planned to a non-null Int
    // for the plural branches below.
    planned == null || planned == 0 -> uiText(
        if (keep) R.string.plan_ask_keep_week_nothing else R.string.plan_ask_redraw_week_nothing)
    keep -> uiPlural(R.plurals.plan_ask_keep_week, planned)
    else -> uiPlural(R.plurals.plan_ask_redraw_week, planned)
}

fun askLeavePlannedDay(keep: Boolean, dishes: Int, dishesInARow: UiText): UiText = when {
    // With no dishes the plain strings are used and dishesInARow is dropped; otherwise the count
    // picks the plural form and the caller's list of dishes is the argument.
    dishes == 0 -> uiText(
        if (keep) R.string.plan_ask_keep_day_nothing else R.string.plan_ask_redraw_day_nothing)
    keep -> uiPlural(R.plurals.plan_ask_keep_day, dishes, dishesInARow)
    else -> uiPlural(R.plurals.plan_ask_redraw_day, dishes, dishesInARow)
}

fun askRepeatsNote(avoidRecent: Boolean): UiText = uiText(
    if (avoidRecent) R.string.plan_ask_repeats_on else R.string.plan_ask_repeats_off)

/**
 * weekday is only used for a single day; a week draw ignores it.
 */
fun askDrawLabel(week: Boolean, weekday: UiText): UiText =
    if (week) uiText(R.string.plan_ask_draw_week) else uiText(R.string.plan_ask_draw_day, weekday)

fun askDrawNote(slots: Int): UiText = uiPlural(R.plurals.plan_ask_draw_note, slots)

fun askDrawFailed(title: UiText, body: UiText, offline: Boolean): UiText = when {
    // Offline takes priority: the body is dropped and only the title is wrapped in the offline
    // text, whatever the error body says.
    offline -> uiText(R.string.plan_ask_error_offline, title)
    else -> titleThenBody(title, body)
}

/* -------------------------------------------------------------------------------------------- */
/* Picking the days — drafting the result */
/* -------------------------------------------------------------------------------------------- */

fun draftingTitle(week: Boolean, weekday: UiText): UiText =
    if (week) uiText(R.string.plan_drafting_title_week) else uiText(R.string.plan_drafting_title_day, weekday)

/**
 * The matching meals go in as one argument; an empty list passes an empty raw text instead of
 * calling mealsInARow.
 */
fun draftingMatching(meals: List<MealSlot>): UiText =
    uiText(R.string.plan_drafting_rule_matching, mealsOrNone(meals))

fun draftingRepeatsRule(preferFavourites: Boolean): UiText = uiText(
    if (preferFavourites) R.string.plan_drafting_rule_favourites else R.string.plan_drafting_rule_no_repeats)

private fun mealsOrNone(meals: List<MealSlot>): UiText = when {
    meals.isEmpty() -> rawText("")
    else -> mealsInARow(meals)
}

/**
 * have is the plural count, then have and recommended are the arguments, so 2 dishes against 7
 * passes 2, 2 and 7.
 */
fun notEnoughBody(week: Boolean, have: Int, recommended: Int): UiText =
    uiPlural(if (week) R.plurals.plan_not_enough_body_week else R.plurals.plan_not_enough_body_day, have, have, recommended)

/** For a week with at least one dish, points out that a single day can still be drawn. */
fun notEnoughFootnote(week: Boolean, have: Int): UiText = when {
    // A single day, or a week with no dishes, falls back to the footnote about adding dishes.
    week && have >= 1 -> uiText(R.string.plan_not_enough_footnote_day_possible)
    else -> uiText(R.string.plan_not_enough_footnote_add)
}

/* -------------------------------------------------------------------------------------------- */
/* The draft */
/* -------------------------------------------------------------------------------------------- */

fun draftSubtitle(week: Boolean, waiting: Int, total: Int): UiText = when {
    // The week form counts waiting out of total, for example 5 and 21; the day form only gets the
    // waiting count.
    week -> uiPlural(R.plurals.plan_draft_subtitle_week, waiting, waiting, total)
    else -> uiPlural(R.plurals.plan_draft_subtitle_day, waiting)
}

fun draftStripTitle(stale: Int): UiText = when {
    stale == 0 -> uiText(R.string.plan_draft_unchanged)
    else -> uiPlural(R.plurals.plan_draft_strip_changed, stale)
}

/** What is on the plan now; a stale draft says someone planned in the meantime. */
fun draftStripBody(stale: Int, week: Boolean, planned: Int, plannedInARow: UiText, weekday: UiText): UiText = when {
    // A stale draft is checked first, so the current plan counts are not shown once someone else
    // has changed it.
    stale > 0 -> uiText(R.string.plan_draft_strip_someone_planned)
    // An empty plan has its own text; only the day form names the weekday.
    planned == 0 -> if (week) uiText(R.string.plan_draft_strip_week_empty)
        else uiText(R.string.plan_draft_strip_day_empty, weekday)
    // A week gives a count of planned dishes, while a day lists them through the caller's
    // plannedInARow.
    week -> uiPlural(R.plurals.plan_draft_strip_week_shows, planned)
    else -> uiText(R.string.plan_draft_strip_day_shows, plannedInARow)
}

fun draftApplyTitle(waiting: Int): UiText = when {
    waiting == 0 -> uiText(R.string.plan_draft_apply_nothing)
    else -> uiPlural(R.plurals.plan_draft_apply_title, waiting)
}

fun draftApplyDetail(replaces: Int, open: Int): UiText = when {
    // Replacements take priority over open slots, so replaces 2 with open 3 only mentions the 2
    // replacements; with replaces 0, open 1 gets its own string and open 3 gets the plural form
    // with 3.
    replaces > 0 -> uiPlural(R.plurals.plan_draft_apply_replaces, replaces)
    open == 1 -> uiText(R.string.plan_draft_apply_open_one)
    open > 0 -> uiPlural(R.plurals.plan_draft_apply_open_many, open)
    else -> uiText(R.string.plan_draft_apply_replaces_nothing)
}

fun draftFootnote(week: Boolean): UiText = uiText(
    if (week) R.string.plan_draft_footnote_week else R.string.plan_draft_footnote_day)

/** [drawnFirst] is the dish that was drawn before the swap, when known. */
fun draftSwappedNote(drawnFirst: String?): UiText = when (drawnFirst) {
    // Without a known original dish the generic swapped note is shown; otherwise that dish's name
    // is its argument.
    null -> uiText(R.string.plan_draft_swapped)
    else -> uiText(R.string.plan_draft_swapped_from, drawnFirst)
}

/* -------------------------------------------------------------------------------------------- */
/* The week in one stripe */
/* -------------------------------------------------------------------------------------------- */

fun draftWeekOf(total: Int): UiText = uiPlural(R.plurals.plan_draft_week_of, total)

/**
 * avoidRecent only switches which plural resource is used; dishes is the count in both cases.
 */
fun draftWeekSummary(dishes: Int, avoidRecent: Boolean): UiText = uiPlural(
    if (avoidRecent) R.plurals.plan_draft_week_summary_recent_last else R.plurals.plan_draft_week_summary,
    dishes)

fun draftWeekShortfall(open: Int): UiText = uiPlural(R.plurals.plan_draft_week_shortfall, open)

fun draftDayMeta(filled: Int, open: Int): UiText = when {
    // Open meals add a second argument, so 3 filled and 1 open passes 3, 3 and 1; with none open
    // only the filled count is passed.
    open > 0 -> uiPlural(R.plurals.plan_draft_day_meals_open, filled, filled, open)
    else -> uiPlural(R.plurals.plan_draft_day_meals, filled)
}

/** Why a proposed slot has been left empty; with no reason it reads as simply left empty. */
fun draftOpenNote(reason: ProposalSkipReason?, planned: String?): UiText = when (reason) {
    // The when has no else, so it covers every skip reason plus null, and adding a reason will not
    // compile until it gets a branch here. An already planned slot names its dish when one is
    // given.
    ProposalSkipReason.AlreadyPlanned -> when (planned) {
        null -> uiText(R.string.plan_draft_open_planned_unnamed)
        else -> uiText(R.string.plan_draft_open_planned, planned)
    }
    ProposalSkipReason.AlreadyEaten -> uiText(R.string.plan_draft_open_eaten)
    ProposalSkipReason.NothingToSuggest -> uiText(R.string.plan_draft_open_nothing_left)
    // A missing reason and a cleared slot share the same left-empty wording.
    null, ProposalSkipReason.Cleared -> uiText(R.string.plan_draft_open_left_empty)
}

/* -------------------------------------------------------------------------------------------- */
/* One slot — the swap target */
/* -------------------------------------------------------------------------------------------- */

fun slotSheetTitle(weekday: UiText, slot: MealSlot): UiText =
    uiText(R.string.plan_slot_sheet_title, weekday, slot.labelText)

/**
 * With nothing in the slot the sheet says it is empty; otherwise it names the dish that a swap
 * would replace.
 */
fun slotSheetSubtitle(replaces: String?): UiText = when (replaces) {
    null -> uiText(R.string.plan_slot_sheet_empty)
    else -> uiText(R.string.plan_slot_sheet_replaces, replaces)
}

/**
 * Null means the dish has no sides; the list text is the caller's own. slotSheetSidesDetail below
 * applies the same rule with its own resources.
 */
fun slotSheetSidesLine(sidesInARow: UiText?): UiText = when (sidesInARow) {
    null -> uiText(R.string.plan_slot_sheet_no_sides)
    else -> uiText(R.string.plan_slot_sheet_with_sides, sidesInARow)
}

/**
 * The sheet title uses the slot's labelText, while sentence texts such as this one use
 * inSentenceText.
 */
fun slotSheetSwapDetail(slot: MealSlot): UiText =
    uiText(R.string.plan_slot_sheet_swap_detail, slot.inSentenceText)

fun slotSheetSidesDetail(sidesInARow: UiText?): UiText = when (sidesInARow) {
    null -> uiText(R.string.plan_slot_sheet_sides_none)
    else -> uiText(R.string.plan_slot_sheet_sides, sidesInARow)
}

/* -------------------------------------------------------------------------------------------- */
/* The swap sheet */
/* -------------------------------------------------------------------------------------------- */

fun swapTitle(side: Boolean, slot: MealSlot): UiText =
    if (side) uiText(R.string.plan_swap_title_side) else uiText(R.string.plan_swap_title_main, slot.inSentenceText)

/** The day alone, or the day together with the dish being replaced. */
fun swapSubtitle(day: UiText, insteadOf: String?): UiText =
    if (insteadOf != null) uiText(R.string.plan_swap_subtitle_instead, day, insteadOf) else day

fun swapFootnote(side: Boolean): UiText = uiText(
    if (side) R.string.plan_swap_footnote_side else R.string.plan_swap_footnote_main)

fun swapPrimaryLabel(side: Boolean): UiText = uiText(
    if (side) R.string.plan_swap_add_to_draft else R.string.plan_swap_put_in_draft)

/**
 * Without a weekday a generic repeat wording is used in place of naming the day.
 */
fun candidateRepeats(weekday: UiText?): UiText = when (weekday) {
    null -> uiText(R.string.plan_candidate_repeats_nearby)
    else -> uiText(R.string.plan_candidate_repeats_on, weekday)
}

/** Shows at most the first three facts. */
fun candidateFacts(facts: List<UiText>): UiText = when (facts.size) {
    // With no facts the library text is shown, and one fact is returned as it is.
    0 -> uiText(R.string.plan_candidate_in_library)
    1 -> facts[0]
    // Anything beyond three facts is dropped, so a list of five shows only the first three.
    2 -> uiText(R.string.plan_candidate_two, facts[0], facts[1])
    else -> uiText(R.string.plan_candidate_three, facts[0], facts[1], facts[2])
}

/* -------------------------------------------------------------------------------------------- */
/* "Why proposed" — a shipped code and its one literal argument become a sentence, or nothing at all */
/* -------------------------------------------------------------------------------------------- */

/** Null when there is nothing to show: an unknown code, TIME without minutes, or EASY when a
 *  QUICK reason, or a TIME reason with minutes, already covers it. */
fun reasonText(r: ProposalWhy, all: List<ProposalWhy>, slot: MealSlot?): UiText? {
    // easy is worked out once across the whole list because TIME and QUICK use it to pick the
    // easy-minutes wording. FAVOURITE uses the member-count plural only above 1, so a null count
    // or a count of 1 gives the plain favourite text. USUAL_SIDES passes 0 as the count when count
    // is null.
    val easy = all.any { it.code == "EASY" }
    // EASY gives way to QUICK or to a TIME with minutes, which then carry the easy sense themselves. So the
    // list [EASY, TIME(20)] yields null for EASY and the easy-minutes text for TIME.
    return when (r.code) {
        "EASY" -> if (all.any { it.code == "QUICK" || (it.code == "TIME" && it.minutes != null) }) null else uiText(R.string.plan_reason_easy)
        "TIME" -> r.minutes?.let {
                // TIME without minutes gives null through the safe call, so it shows nothing at
                // all.
                if (easy) uiPlural(R.plurals.plan_reason_minutes_easy, it) else uiPlural(R.plurals.plan_reason_minutes, it) }
        "QUICK" -> r.minutes?.let {
                // QUICK without minutes falls back to the plain quick text. Any QUICK hides EASY
                // even without minutes, so [EASY, QUICK] gives null for EASY and the plain quick
                // text, while [EASY, QUICK(15)] gives the easy-minutes text with 15.
                if (easy) uiPlural(R.plurals.plan_reason_minutes_easy, it) else uiPlural(R.plurals.plan_reason_minutes_quick, it) } ?: uiText(R.string.plan_reason_quick)
        "FAVOURITE" -> r.memberCount?.takeIf { it > 1 }?.let { uiPlural(R.plurals.plan_reason_favourite_of, it) } ?: uiText(R.string.plan_reason_favourite)
        "NEW_TO_PLAN" -> uiText(R.string.plan_reason_never_planned)
        "USUAL_FOR_MEAL_TYPE" -> slot?.let {
            // A missing times-planned count defaults to 2, and the branch without a slot below
            // uses the same default.
            val times = r.timesPlanned ?: 2
            uiPlural(R.plurals.plan_reason_usual_for_meal, times, it.inSentenceText, times)
        } ?: uiPlural(R.plurals.plan_reason_usual_for_this_meal, r.timesPlanned ?: 2)
        "NOT_HAD_RECENTLY" -> r.days?.let {
            // From 14 days on the figure turns into whole weeks by integer division, so 20 days
            // gives 2 weeks and 27 gives 3, while 13 stays as 13 days. A null days value gives the
            // not-made-lately text.
            if (it >= 14) uiPlural(R.plurals.plan_reason_not_made_weeks, it / 7)
            else uiPlural(R.plurals.plan_reason_not_made_days, it)
        } ?: uiText(R.string.plan_reason_not_made_lately)
        "USUAL_SIDES" -> uiPlural(R.plurals.plan_reason_usual_sides, r.count ?: 0)
        else -> null
    }
}

/* -------------------------------------------------------------------------------------------- */
/* Applied — the receipt */
/* -------------------------------------------------------------------------------------------- */

fun appliedTitle(meals: Int): UiText = uiPlural(R.plurals.plan_applied_title, meals)

/**
 * meals picks the plural form, and range is the only format argument.
 */
fun appliedBody(meals: Int, range: UiText): UiText =
    uiPlural(R.plurals.plan_applied_body, meals, range)

/** Names the first two dishes and counts the rest, then the meals left open.
 *  When nothing was actually added, the summary says so. */
fun appliedDaySummary(names: List<String>, open: List<MealSlot>): UiText {
    // At most two names are joined with commas; the rest are only counted.
    val shown = namesText(names.take(2), ListStyle.Commas)
    // This is negative for zero or one name, and only a positive value adds the more-dishes
    // wording.
    val hidden = names.size - 2
    // An empty list, or a single empty name, counts as nothing added; any list of two or more
    // counts as added.
    val added = names.size > 1 || names.any { it.isNotEmpty() }
    return when {
        open.isEmpty() -> when {
            !added -> uiText(R.string.plan_applied_day_nothing)
            // For example [A, B, C, D] with no open meals gives the more text with "A, B" and 2.
            hidden > 0 -> uiText(R.string.plan_applied_day_more, shown, hidden)
            else -> shown
        }
        else -> {
            // The open meals are only turned into text when there are some, and they become the
            // last argument of every open variant.
            val rest = mealsInARow(open)
            when {
                !added -> uiText(R.string.plan_applied_day_nothing_open, rest)
                hidden > 0 -> uiText(R.string.plan_applied_day_more_open, shown, hidden, rest)
                else -> uiText(R.string.plan_applied_day_open, shown, rest)
            }
        }
    }
}

fun appliedDayAdded(meals: Int): UiText = uiPlural(R.plurals.plan_applied_day_added, meals)

/** One slot that could not be written, worded by its error code. */
fun appliedFailedSlot(day: UiText, slot: MealSlot, code: String?): UiText = uiText(
    when (code) {
        "MEAL_PLAN_DATE_PAST" -> R.string.plan_applied_failed_past
        "MEAL_ARCHIVED" -> R.string.plan_applied_failed_archived
        "LIMIT_REACHED" -> R.string.plan_applied_failed_full
        else -> R.string.plan_applied_failed_other
    }, day, slot.inSentenceText)

fun appliedFootnote(failed: List<UiText>): UiText = when {
    // With no failures the plain footnote is shown, which also keeps reduce away from an empty
    // list.
    failed.isEmpty() -> uiText(R.string.plan_applied_footnote)
    // Joins every failed slot into one phrase.
    else -> uiPlural(R.plurals.plan_applied_footnote_failed, failed.size, failed.size,
        failed.reduce { acc, x -> uiText(R.string.plan_applied_failed_and, acc, x) })
}

fun draftAppliedToast(meals: Int): UiText = uiPlural(R.plurals.plan_toast_draft_applied, meals)

/* -------------------------------------------------------------------------------------------- */
/* Applied with conflicts — decided one clash at a time */
/* -------------------------------------------------------------------------------------------- */

fun conflictsTitle(applied: Int, clashes: Int): UiText = uiPlural(
    if (applied == 1) R.plurals.plan_conflicts_title_one_in else R.plurals.plan_conflicts_title_many_in,
    clashes, applied, clashes)

/**
 * Without a known name the wording says someone else planned the clashing meals.
 */
fun conflictsBody(clashes: Int, whoInARow: UiText?): UiText = when (whoInARow) {
    null -> uiPlural(R.plurals.plan_conflicts_body_someone, clashes)
    else -> uiPlural(R.plurals.plan_conflicts_body, clashes, whoInARow)
}

/**
 * The clash count only chooses the resource; applied is the plural count, so 4 applied with 1
 * clash uses the one-clash resource with 4.
 */
fun conflictsFootnote(applied: Int, clashes: Int): UiText = uiPlural(
    if (clashes == 1) R.plurals.plan_conflicts_footnote_one_clash else R.plurals.plan_conflicts_footnote_many_clashes,
    applied)

/**
 * Counts 1 to 3 have their own strings; 0 and anything above 3 use the plural form.
 */
fun conflictsKeepAll(clashes: Int): UiText = when (clashes) {
    1 -> uiText(R.string.plan_conflicts_keep_one)
    2 -> uiText(R.string.plan_conflicts_keep_both)
    3 -> uiText(R.string.plan_conflicts_keep_three)
    else -> uiPlural(R.plurals.plan_conflicts_keep_all, clashes)
}

/**
 * Clash titles use the slot's label, and clashPlanned below shows the dish name as raw text,
 * untranslated.
 */
fun clashTitle(day: UiText, slot: MealSlot): UiText =
    uiText(R.string.plan_clash_title, day, slot.labelText)

/** The planned dish, or "cleared" when there is none. */
fun clashPlanned(dish: String?): UiText =
    dish?.let { rawText(it) } ?: uiText(R.string.plan_clash_cleared)

/**
 * A null owner falls back to the someone wording.
 */
fun clashPlannedBy(owner: UiText?): UiText = owner ?: uiText(R.string.plan_clash_by_someone)

/* -------------------------------------------------------------------------------------------- */
/* Draft notices — a failed redraw, a failed slot write, a slot left empty or changed again */
/* -------------------------------------------------------------------------------------------- */

fun redrawFailedTitle(day: UiText): UiText =
    uiText(R.string.plan_draft_notice_redraw_failed, day)

fun writeFailedTitle(slot: MealSlot): UiText =
    uiText(R.string.plan_draft_notice_write_failed, slot.labelText)

fun leftEmptyTitle(slot: MealSlot): UiText =
    uiText(R.string.plan_draft_notice_left_empty, slot.labelText)

/**
 * The notices differ only in their resource and in whether the slot is shown as its label or in
 * its sentence form.
 */
fun changedAgainTitle(day: UiText, slot: MealSlot): UiText =
    uiText(R.string.plan_draft_notice_changed_again, day, slot.inSentenceText)

/* The learning headline, chosen by how far along the planner's learning progress is. */
fun learningHeadline(progress: Float): UiText = when {
    // Values below 0 count as the first stage and values above 1 as the last; NaN fails both
    // comparisons and so reads as almost there.
    progress < .25f -> uiText(R.string.plan_learning_headline_lit)
    progress < .80f -> uiText(R.string.plan_learning_headline_learning)
    else -> uiText(R.string.plan_learning_headline_almost)
}

fun learningToGo(daysLeft: Int, mealsLeft: Int): UiText {
    // Zero or negative counts become null here, so they drop out of the text.
    val days = daysLeft.takeIf { it > 0 }?.let { uiPlural(R.plurals.plan_learning_more_days, it) }
    val meals = mealsLeft.takeIf { it > 0 }?.let { uiPlural(R.plurals.plan_learning_more_meals, it) }
    return when {
        // Both counts combine into one sentence; 0 days with 5 meals shows only the meals, and
        // neither left gives the almost-there text.
        days != null && meals != null -> uiText(R.string.plan_learning_days_and_meals, days, meals)
        days != null -> days
        meals != null -> meals
        else -> uiText(R.string.plan_learning_almost_there)
    }
}
