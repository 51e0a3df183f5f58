package com.velnotra.model

/** A reaction to the dish as a whole: one glyph and how many left it. */
data class StripReaction(
    val emoji: String,
    val count: Int,
    /** Whether you left this reaction. */
    val mine: Boolean,
)
