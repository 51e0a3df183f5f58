package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.R
import com.velnotra.model.text.MinutesStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.minutesText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

/** The form's loading line: the detail copy when editing, the plain one for a fresh form. */
internal fun formLoadingLabel(existing: Boolean): UiText =
    uiText(if (existing) R.string.recipes_detail_loading else R.string.recipes_form_loading_categories)

/** The error summary title, pluralised by the number of things to fix. */
internal fun thingsToFixTitle(count: Int): UiText =
    uiPlural(R.plurals.recipes_form_things_to_fix, count)

internal fun nameTakenLine(archived: Boolean): UiText =
    uiText(if (archived) R.string.recipes_form_name_taken_archived else R.string.recipes_form_name_taken)

/** The photo's own description when it has one, otherwise a credit to the photographer. */
internal fun stockPhotoLabel(description: String?, photographer: String): UiText =
    description?.let { rawText(it) } ?: uiText(R.string.recipes_photo_by, photographer)

internal fun noPhotosLine(query: String): UiText =
    uiText(R.string.recipes_photo_search_none, query)

/**
 * This uses the same MinutesStyle.MinOnly as aboutTime, so the chips and the total read alike.
 */
internal fun prepTimeChip(minutes: Int): UiText =
    uiText(R.string.recipes_write_prep_time, minutesText(minutes, MinutesStyle.MinOnly))

/**
 * This matches prepTimeChip's minutes style, so the two chips stay consistent.
 */
internal fun cookTimeChip(minutes: Int): UiText =
    uiText(R.string.recipes_write_cook_time, minutesText(minutes, MinutesStyle.MinOnly))

/** Null when the combined time is not positive. */
internal fun aboutTime(prepMinutes: Int?, cookMinutes: Int?): UiText? {
    // Missing times count as zero. For example, prep 10 and cook null gives "10 min", while both
    // null or a total of zero or less gives null.
    val total = ((prepMinutes ?: 0) + (cookMinutes ?: 0)).takeIf { it > 0 }
    return total?.let { uiText(R.string.recipes_write_about_time, minutesText(it, MinutesStyle.MinOnly)) }
}

/**
 * Each count is pluralised on its own. With and without a time the summary uses two whole
 * templates rather than text spliced together around the figures.
 */
internal fun writtenSummary(ingredients: Int, steps: Int, time: UiText?): UiText {
    val ing = uiPlural(R.plurals.recipes_write_ingredients_count, ingredients)
    val st = uiPlural(R.plurals.recipes_write_steps_count, steps)
    return if (time == null) uiText(R.string.recipes_write_summary, ing, st)
    else uiText(R.string.recipes_write_summary_time, ing, st, time)
}
