package com.velnotra.designsystem.component.suggest

/** One face: a display name and an optional photo URL. */
data class SuggestionFace(val name: String, val photoUrl: String? = null)
