/*
 * Maps suggestion-flow values to UiText by picking a string resource and passing day labels,
 * names, times and slot forms as its arguments. Every function is a stateless mapping, and the
 * choice of resource rests on insteadOf, isAdmin or whether the author is the viewer.
 */
package com.velnotra.feature.plan.suggest

import com.velnotra.feature.plan.R
import com.velnotra.model.MealSlot
import com.velnotra.model.Suggestion
import com.velnotra.model.text.UiText
import com.velnotra.model.text.inSentenceText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.uiText

/**
 * Wording for the suggest flow, built as [UiText] from this module's string resources.
 * The screen hands the slot and raw values; this layer resolves the wording.
 */

fun suggestPickSubtitle(dayLabel: UiText, insteadOf: String?): UiText =
    if (insteadOf != null) {
        // When a replaced dish is named, the day label becomes an argument of the instead wording;
        // without one, the label is returned as is.
        uiText(R.string.plan_suggest_subtitle_instead, dayLabel, insteadOf)
    } else {
        dayLabel
    }

fun suggestionSubtitle(dayLabel: UiText, isAdmin: Boolean): UiText =
    uiText(
        if (isAdmin) R.string.plan_suggestion_subtitle_admin else R.string.plan_suggestion_subtitle_member,
        dayLabel,
    )

fun suggestedBy(s: Suggestion): UiText =
    if (s.by.isYou) uiText(R.string.plan_suggestion_by_you, s.agoLabel)
    else uiText(R.string.plan_suggestion_by_name, s.by.firstName, s.agoLabel)

fun acceptActionLabel(dishName: String, slot: MealSlot): UiText =
    uiText(R.string.plan_suggestion_accept_action, dishName, slot.labelText)

/**
 * Non-admins get the member note even when insteadOf is set; admins get the replacement note, or
 * else the empty-slot note naming the slot.
 */
fun suggestionNote(isAdmin: Boolean, insteadOf: String?, slot: MealSlot): UiText =
    when {
        !isAdmin -> uiText(R.string.plan_suggestion_note_member)
        insteadOf != null -> uiText(R.string.plan_suggestion_note_admin_instead, insteadOf)
        else -> uiText(R.string.plan_suggestion_note_admin_empty, slot.labelText)
    }

// Accept-sheet wording.
fun AcceptSuggestionUiState.subtitle(): UiText =
    uiText(R.string.plan_accept_subtitle, whose, dayLabel, slot.inSentenceText)

fun acceptAddLabel(slot: MealSlot): UiText =
    uiText(R.string.plan_accept_add, slot.inSentenceText)

fun AcceptSuggestionUiState.fullNote(): UiText =
    uiText(R.string.plan_accept_full, slot.labelText, dishName)
