package com.velnotra.designsystem.component.suggest

/** One reaction total: the glyph, its count, and whether this user reacted. */
data class SuggestionReactionTotal(val emoji: String, val count: Int, val mine: Boolean)
