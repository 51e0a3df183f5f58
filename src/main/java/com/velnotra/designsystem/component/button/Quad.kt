package com.velnotra.designsystem.component.button

import androidx.compose.ui.graphics.Color

import com.velnotra.designsystem.token.ShadowSpec

/** Resolved fill, tint, border and shadow of a button. */
internal data class Quad(
    val fill: Color,
    val tint: Color,
    val border: Color?,
    val shadow: ShadowSpec?,
)
