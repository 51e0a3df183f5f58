package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.R
import com.velnotra.model.meal.IngredientNote
import com.velnotra.model.meal.PageReport
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

/** The lead line of the review. */
internal fun readyLead(): UiText = uiText(R.string.recipes_review_ready_lead)

/**
 * The ingredient count is both the plural quantity and the first format argument, and the step
 * count comes in as a nested plural. Photo wins over a source title.
 */
internal fun readyText(
    ingredients: Int,
    steps: Int,
    photo: Boolean,
    sourceTitle: String?,
): UiText {
    val method = uiPlural(R.plurals.recipes_review_ready_steps, steps)
    return when {
        photo -> uiPlural(
            R.plurals.recipes_review_ready_photo, ingredients, ingredients, method,
        )
        sourceTitle != null -> uiPlural(
            R.plurals.recipes_review_ready_titled, ingredients, ingredients, method, sourceTitle,
        )
        else -> uiPlural(
            R.plurals.recipes_review_ready_plain, ingredients, ingredients, method,
        )
    }
}

internal fun photoPrivacy(): UiText = uiText(R.string.recipes_review_photo_privacy)

/** The label for what the source says. */
internal fun sourceSaysLabel(): UiText = uiText(R.string.recipes_review_source_says)

/** The unit a stat is shown in: people for servings, minutes otherwise. */
internal fun statUnit(key: String): UiText =
    uiText(if (key == "servings") R.string.recipes_review_unit_people else R.string.recipes_stat_mins)

/**
 * Any key other than prep or cook time, unknown ones included, is labelled as servings.
 */
internal fun statLabel(key: String): UiText = uiText(
    when (key) {
        "prepTimeMinutes" -> R.string.recipes_import_field_prep
        "cookTimeMinutes" -> R.string.recipes_import_field_cook
        else -> R.string.recipes_import_field_serves
    },
)

/** The top of the things-to-check card. */
internal fun checkLead(page: Boolean, unsure: Int): UiText = when {
    page -> uiText(R.string.recipes_review_check_every_line)
    // With nothing unsure and no page report, this gives empty text rather than null.
    unsure == 0 -> rawText("")
    else -> uiPlural(R.plurals.recipes_review_things_to_check, unsure)
}

/** The line that states what was left unread; null when nothing was. */
internal fun notRead(photo: Boolean, unreadable: List<String>): UiText? {
    if (unreadable.isEmpty()) return null
    return if (photo) {
        uiText(R.string.recipes_review_could_not_read, unreadable.joinToString("; "))
    } else {
        // Items are joined into sentences with a closing full stop, so ["a", "b"] becomes "a. b.".
        rawText(unreadable.joinToString(separator = ". ") + ".")
    }
}

/**
 * A page report wins over unsure items. With neither, notRead stands alone, and raw text is
 * trimmed. Empty text comes back when all three are absent.
 */
internal fun checkText(page: PageReport?, unsure: UiText?, notRead: UiText?): UiText {
    val opening = when {
        page != null -> uiText(
            if (page.handwritten) R.string.recipes_review_page_handwritten else R.string.recipes_review_page_printed,
            page.language,
        )
        unsure != null -> uiText(R.string.recipes_review_unsure, unsure)
        notRead == null -> return rawText("")
        notRead is UiText.Raw -> return rawText(notRead.value.trim())
        else -> return notRead
    }
    return if (notRead != null) uiText(R.string.recipes_review_check_then, opening, notRead) else opening
}

/**
 * The line under one ingredient that still needs a look: per row, what it was read as or where to
 * check it; otherwise, whether the amounts were unsure.
 */
internal fun ingredientFlag(perRow: Boolean, note: IngredientNote?, photo: Boolean, amountsUnsure: Boolean): UiText? {
    val readAs = note?.readAs
    return when {
        perRow && note != null && note.uncertain ->
            when {
                // For a text or link source, readAs is worded as what the source says. For a photo
                // it is worded as what was read.
                readAs != null && !photo -> uiText(R.string.recipes_review_flag_source_says, readAs)
                readAs != null -> uiText(R.string.recipes_review_flag_read_as, readAs)
                photo -> uiText(R.string.recipes_review_flag_check_photo)
                else -> uiText(R.string.recipes_review_flag_check_source)
            }
        // The list-wide amountsUnsure flag counts only when rows are not flagged one by one.
        !perRow && amountsUnsure -> uiText(R.string.recipes_review_flag_amount)
        else -> null
    }
}

/** A note when the ingredient list is empty. */
internal fun ingredientsFootnote(ingredients: Int): UiText? =
    if (ingredients == 0) uiText(R.string.recipes_review_no_ingredients) else null

/** The note under the method, by how completely it was read. */
internal fun stepsFootnote(photo: Boolean, methodStatus: String?, noSteps: Boolean): UiText? = when {
    // For photos the method status is ignored, and only a missing method gets a note.
    photo -> if (noSteps) uiText(R.string.recipes_review_steps_none_photo) else null
    methodStatus == "incomplete" && noSteps -> uiText(R.string.recipes_review_steps_unread)
    methodStatus == "incomplete" -> uiText(R.string.recipes_review_steps_incomplete)
    methodStatus == "unchecked" -> uiText(R.string.recipes_review_steps_unchecked)
    noSteps -> uiText(R.string.recipes_review_steps_none_text)
    else -> null
}
