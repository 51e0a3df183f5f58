package com.velnotra.feature.home.live

import com.velnotra.model.text.UiText

/** A notification's line, and an optional second one below it. */
data class InboxWords(
    /** Who the line is about, kept apart from the line itself. */
    val person: String?,
    val line: UiText,
    val detail: UiText? = null,
)
