/*
 * Bundles one panel surface's fill color with an optional shadow spec, border color and dashed
 * color.
 */
package com.velnotra.designsystem.component.foundation

import androidx.compose.ui.graphics.Color
import com.velnotra.designsystem.token.ShadowSpec

internal data class PanelLook(
    val fill: Color,
    val shadow: ShadowSpec?,
    val border: Color?,
    val dashed: Color?,
)
