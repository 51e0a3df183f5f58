package com.velnotra.feature.recipes.importing

import com.velnotra.model.text.UiText

/** The video a recipe was taken from. */
data class SourceVideo(
    val title: UiText,
    val channel: String,
    val duration: String,
    val minutes: Int,
)
