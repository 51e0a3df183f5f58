package com.velnotra.designsystem.token

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

// Colors for suggestion pills, strips, chips, filters and the accept button.
@Immutable
data class SuggestColors(
    // pill fill / border
    val pill: Color = VelnoTraPalette.tanTint,
    val pillLine: Color = VelnoTraPalette.tanTintLine,
    // in-row strip surface
    val strip: Color = VelnoTraPalette.tanTint,
    // "mine" suggestion background / its line
    val mine: Color = VelnoTraPalette.tanBlush,
    val mineLine: Color = VelnoTraPalette.tanBlushLine,
    // chip outline
    val chipLine: Color = VelnoTraPalette.linen,
    // active filter-chip fill / label / count
    val filterOn: Color = VelnoTraPalette.ink,
    val onFilterOn: Color = VelnoTraPalette.white,
    val filterCount: Color = VelnoTraPalette.tan,
    // accept button surface + label
    val accept: Color = VelnoTraPalette.chestnut,
    val onAccept: Color = VelnoTraPalette.white,
)
