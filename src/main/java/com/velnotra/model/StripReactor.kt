package com.velnotra.model

import com.velnotra.model.text.UiText

/** Someone who reacted, with the emoji they chose. */
data class StripReactor(
    val faceName: String,
    val photoUrl: String?,
    val name: UiText,
    val note: UiText?,
    val emoji: String,
    /** Whether this reaction is yours. */
    val mine: Boolean,
)
