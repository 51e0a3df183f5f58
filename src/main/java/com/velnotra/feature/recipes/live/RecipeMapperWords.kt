/*
 * Builds the recipe screens' texts from small inputs. Each function picks one string or plural
 * resource, based on which optional parts are present, and passes those parts in as format
 * arguments. Every function returns a UiText rather than a resolved string. planOn and plannedLine
 * reuse planWhen to word a PlanWhen, while the other functions each stand alone.
 */
package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.inSentenceText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

/**
 * servings is both the plural quantity that picks the form and, presumably, the shown number, so 1
 * and 4 take different plural forms.
 */
fun servingsLine(servings: Int): UiText = uiPlural(R.plurals.recipes_servings, servings)

fun statUnit(hours: Boolean): UiText =
    uiText(if (hours) R.string.recipes_stat_hours else R.string.recipes_stat_mins)

/**
 * A known cooked-ago text wins even when the dish is also planned. The planned count is worded
 * only for a dish never cooked, and any nonzero count, negative included, goes to the plural.
 */
fun lastCookedLine(ago: UiText?, plannedCount: Int): UiText = when {
    ago != null -> uiText(R.string.recipes_last_cooked, ago)
    plannedCount == 0 -> uiText(R.string.recipes_never_cooked)
    else -> uiPlural(R.plurals.recipes_planned_times, plannedCount)
}

/**
 * Tonight carries no slot, but every other case passes the slot's in-sentence wording as the last
 * argument, after the weekday name for Weekday.
 */
fun planWhen(at: PlanWhen): UiText = when (at) {
    PlanWhen.Tonight -> uiText(R.string.recipes_plan_when_tonight)
    is PlanWhen.Today -> uiText(R.string.recipes_plan_when_today, at.slot.inSentenceText)
    is PlanWhen.Tomorrow -> uiText(R.string.recipes_plan_when_tomorrow, at.slot.inSentenceText)
    is PlanWhen.Weekday -> uiText(R.string.recipes_plan_when_weekday, at.weekday, at.slot.inSentenceText)
}

/**
 * Wraps the planWhen wording in a second resource, so the result is one UiText nested inside
 * another.
 */
fun planOn(at: PlanWhen): UiText = uiText(R.string.recipes_plan_on, planWhen(at))

/**
 * then is the next planned time and more is how many plannings lie beyond it. more is read only
 * when then is present, and it is passed twice: once as the plural quantity and once as a format
 * argument. For example, by = null, then = Tomorrow, more = 2 gives the planned-then-more plural
 * with quantity 2.
 */
fun plannedLine(by: UiText?, then: PlanWhen?, more: Int): UiText = when {
    then == null && by == null -> uiText(R.string.recipes_plan_planned)
    // The first branch has already taken the case where both are null, so by is non-null here.
    then == null -> uiText(R.string.recipes_plan_by, by!!)
    more <= 0 && by == null -> uiText(R.string.recipes_plan_planned_then, planWhen(then))
    // The previous branch took by == null with no extra plannings, so by is non-null here too.
    more <= 0 -> uiText(R.string.recipes_plan_by_then, by!!, planWhen(then))
    by == null -> uiPlural(R.plurals.recipes_plan_planned_then_more, more, planWhen(then), more)
    else -> uiPlural(R.plurals.recipes_plan_by_then_more, more, by, planWhen(then), more)
}

fun attributionLine(
    by: UiText,
    on: UiText?,
    changedBy: UiText?,
    changedAgo: UiText?,
    from: String?,
): UiText {
    // A change is shown only when both who and when are known; either one alone is dropped.
    val changed = changedBy != null && changedAgo != null
    // The eight branches cover each combination of on, changed and from. Arguments always go in
    // the order by, on, changer, age, from, leaving out the absent ones.
    return when {
        on == null && !changed && from == null -> uiText(R.string.recipes_attribution, by)
        on != null && !changed && from == null -> uiText(R.string.recipes_attribution_on, by, on)
        on == null && changed && from == null -> uiText(
            R.string.recipes_attribution_changed, by, changedBy!!, changedAgo!!,
        )
        on != null && changed && from == null -> uiText(
            R.string.recipes_attribution_on_changed, by, on, changedBy!!, changedAgo!!,
        )
        // from is non-null here because the four branches above handled every from == null case.
        on == null && !changed -> uiText(R.string.recipes_attribution_from, by, from!!)
        on != null && !changed -> uiText(R.string.recipes_attribution_on_from, by, on, from!!)
        on == null -> uiText(
            R.string.recipes_attribution_changed_from, by, changedBy!!,
            changedAgo!!, from!!,
        )
        else -> uiText(
            R.string.recipes_attribution_on_changed_from, by, on, changedBy!!,
            changedAgo!!, from!!,
        )
    }
}

fun sourceLine(origin: RecipeOrigin, on: UiText?): UiText {
    // A Site returns at once with its host. Every other origin yields a pair of resources: the
    // first for an unknown saved date, the second for a known one.
    val (noSavedDate, saved) = when (origin) {
        is RecipeOrigin.Site ->
            return if (on == null) uiText(R.string.recipes_source_site, origin.host)
            else uiText(R.string.recipes_source_site_on, origin.host, on)
        RecipeOrigin.Instagram -> R.string.recipes_source_instagram to R.string.recipes_source_instagram_on
        RecipeOrigin.YouTube -> R.string.recipes_source_youtube to R.string.recipes_source_youtube_on
        RecipeOrigin.Video -> R.string.recipes_source_video to R.string.recipes_source_video_on
        RecipeOrigin.Photo -> R.string.recipes_source_photo to R.string.recipes_source_photo_on
        RecipeOrigin.PastedText -> R.string.recipes_source_pasted to R.string.recipes_source_pasted_on
        RecipeOrigin.Page -> R.string.recipes_source_page to R.string.recipes_source_page_on
    }
    return if (on == null) {
        uiText(noSavedDate)
    } else {
        uiText(saved, on)
    }
}

/**
 * Amounts take priority, and both counts and the steps flag pick photo or source wording. amounts
 * = 3 with steps = false gives the amounts-only plural with quantity 3. Zero or negative amounts
 * with no steps return null, meaning no note.
 */
fun checkNoteLine(fromPhoto: Boolean, amounts: Int, steps: Boolean): UiText? = when {
    amounts > 0 && steps -> uiPlural(
        if (fromPhoto) R.plurals.recipes_check_photo_amounts_steps
        else R.plurals.recipes_check_source_amounts_steps,
        amounts,
    )
    amounts > 0 -> uiPlural(
        if (fromPhoto) R.plurals.recipes_check_photo_amounts
        else R.plurals.recipes_check_source_amounts,
        amounts,
    )
    steps -> uiText(if (fromPhoto) R.string.recipes_check_photo_steps else R.string.recipes_check_source_steps)
    else -> null
}

fun stepsWrittenLine(fromPhoto: Boolean): UiText =
    uiText(if (fromPhoto) R.string.recipes_steps_written_photo else R.string.recipes_steps_written_source)

/**
 * There is one resource per pairing of missing part and read source, nine in all.
 */
internal fun missingLine(part: MissingPart, from: ReadSource): UiText = when (part) {
    MissingPart.Steps -> when (from) {
        ReadSource.Video -> uiText(R.string.recipes_missing_steps_video)
        ReadSource.Text -> uiText(R.string.recipes_missing_steps_text)
        ReadSource.Page -> uiText(R.string.recipes_missing_steps_page)
    }
    MissingPart.Ingredients -> when (from) {
        ReadSource.Video -> uiText(R.string.recipes_missing_ingredients_video)
        ReadSource.Text -> uiText(R.string.recipes_missing_ingredients_text)
        ReadSource.Page -> uiText(R.string.recipes_missing_ingredients_page)
    }
    MissingPart.SomeSteps -> when (from) {
        ReadSource.Video -> uiText(R.string.recipes_missing_some_steps_video)
        ReadSource.Text -> uiText(R.string.recipes_missing_some_steps_text)
        ReadSource.Page -> uiText(R.string.recipes_missing_some_steps_page)
    }
}

/**
 * Only missing ingredients gets the add-ingredients action; both Steps and SomeSteps offer
 * add-steps.
 */
internal fun missingAction(part: MissingPart): UiText =
    uiText(if (part == MissingPart.Ingredients) R.string.recipes_missing_add_ingredients else R.string.recipes_missing_add_steps)

/**
 * A zero or negative count gives the plain summary.
 */
fun simpleSummary(plannedCount: Int): UiText = when {
    plannedCount > 0 -> uiPlural(R.plurals.recipes_simple_summary_planned, plannedCount)
    else -> uiText(R.string.recipes_simple_summary)
}

/**
 * A slot with no main dish gets the empty note; otherwise the dish name is the argument.
 */
fun slotNote(mainDish: String?): UiText = when (mainDish) {
    null -> uiText(R.string.recipes_plan_slot_empty)
    else -> uiText(R.string.recipes_plan_slot_alongside, mainDish)
}

/**
 * index is zero-based: index 0 is the cover, and index 2 is shown as photo number 3.
 */
fun photoName(index: Int): UiText =
    if (index == 0) uiText(R.string.recipes_photo_cover) else uiText(R.string.recipes_photo_number, index + 1)
