package com.velnotra.designsystem.component.suggest

/** One emoji option: the glyph and its label. */
data class SuggestionEmoji(val emoji: String, val label: Int)
