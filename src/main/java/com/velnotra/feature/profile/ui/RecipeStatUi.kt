package com.velnotra.feature.profile.ui

import com.velnotra.model.text.UiText

/**
 * [value] is already text, so the UI applies no number formatting.
 */
data class RecipeStatUi(
    /** The hero number, already formatted for display. */
    val value: String,
    val unit: UiText,
    val label: UiText,
)
