package com.velnotra.feature.stories.ui.tips

import androidx.compose.runtime.Composable

/** A tip scene: its [script] and the content drawn under it, given the progress reader. */
class TipScene(
    val script: TipScript,
    val content: @Composable (captionClock: () -> Float) -> Unit,
)
