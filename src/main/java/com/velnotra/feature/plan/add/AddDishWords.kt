/*
 * Builds the add-dish sheet's title, subtitle, done label and row captions as UiText from an
 * AddDishUiState or a MealSlot. The title and subtitle check three cases in order: the Edit step
 * first, then a non-null replacing, then plain adding.
 */
package com.velnotra.feature.plan.add

import com.velnotra.feature.plan.R
import com.velnotra.model.MealSlot
import com.velnotra.model.text.UiText
import com.velnotra.model.text.inSentenceText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

// Sheet strings, built as plain (non-composable) [UiText] values.

private val AddDishUiState.editingDish: Boolean
    get() = step == AddDishStep.Edit

/**
 * Edit is checked before replacing, so a state in the Edit step gets the edit title even when
 * replacing is also set.
 */
internal fun AddDishUiState.sheetTitle(): UiText = when {
    editingDish -> uiText(R.string.plan_add_title_edit)
    replacing != null -> uiText(R.string.plan_add_title_replace, slot.labelText)
    else -> uiText(R.string.plan_add_title, slot.labelText)
}

internal fun AddDishUiState.sheetSubtitle(): UiText = when {
    editingDish -> uiText(R.string.plan_add_subtitle_edit)
    // The replace subtitle names both the slot and the day, while plain adding returns dayLabel as
    // it is, so dayLabel must itself be a UiText.
    replacing != null -> uiText(R.string.plan_add_subtitle_replace, slot.labelText, dayLabel)
    else -> dayLabel
}

// Plain "Done" until something was added, then the plural with the added count.
internal fun doneLabel(added: Int): UiText =
    if (added == 0) uiText(R.string.plan_add_done) else uiPlural(R.plurals.plan_add_done_added, added, added)

/**
 * The current row uses the slot's in-sentence form, while the added and selected rows use its
 * label form.
 */
internal fun currentDishLine(slot: MealSlot): UiText =
    uiText(R.string.plan_add_row_current, slot.inSentenceText)

internal fun addedDishLine(slot: MealSlot): UiText =
    uiText(R.string.plan_add_row_added, slot.labelText)

internal fun selectedDishLine(slot: MealSlot): UiText =
    uiText(R.string.plan_add_row_selected, slot.labelText)

/**
 * The new-dish caption takes no slot and reads the same in every case.
 */
internal fun newDishLine(): UiText = uiText(R.string.plan_add_row_new)
