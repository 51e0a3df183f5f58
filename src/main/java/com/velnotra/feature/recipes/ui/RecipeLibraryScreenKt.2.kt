package com.velnotra.feature.recipes.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// Small callbacks of the recipe library screen that pass card ids on, and helpers that write or
// read UI state holders.
private fun receivedRowCardClick(onClick: (String) -> Unit, card: ReceivedCard): Unit { onClick(card.id) }

/**
 * Each write replaces the whole string, and composables reading this state recompose with the new
 * text.
 */
private fun storeTextValue(state: MutableState<String>, s: String) { state.value = s }
private fun storeSecondTextValue(state: MutableState<String>, s: String) { state.value = s }

/**
 * Reading value during composition subscribes the caller, so it recomposes whenever this flag
 * changes.
 */
private fun readLeadingFlag(state: State<Boolean>): Boolean = state.value
private fun readTrailingFlag(state: State<Boolean>): Boolean = state.value

private fun setPasteLinkUi(state: MutableState<PasteLinkUi>, ui: PasteLinkUi) { state.value = ui }
private fun setPasteTextUi(state: MutableState<PasteTextUi>, ui: PasteTextUi) { state.value = ui }
