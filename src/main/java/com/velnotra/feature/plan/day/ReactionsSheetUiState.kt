package com.velnotra.feature.plan.day

import com.velnotra.model.text.UiText

/* The model of one reactions sheet: the dish, its context line, the
   people who reacted and your own reaction, if any. */
data class ReactionsSheetUiState(
    val dishName: String,
    val context: UiText,
    val people: List<Reactor>,
    val yours: String?,
    val focus: String? = null,
) {
    /* One person's reaction. */
    data class Reactor(
        val name: String,
        val displayName: UiText,
        val note: UiText,
        val emoji: String,
    )
}
