package com.velnotra.model

import androidx.compose.ui.graphics.painter.Painter

/**
 * Not a data class, so two instances are equal only when identical.
 */
class TilePicture(
    val painter: Painter,
    /** Whether the picture is drawn as a cut-out inside the tile. */
    val cutout: Boolean,
)
