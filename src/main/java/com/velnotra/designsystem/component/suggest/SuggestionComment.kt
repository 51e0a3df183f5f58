package com.velnotra.designsystem.component.suggest

/** A read-only comment on a suggestion. */
data class SuggestionComment(
    val author: String, val time: String, val text: String,
)
