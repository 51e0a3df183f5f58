package com.velnotra.designsystem.token

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * Corner hierarchy — NOT one blanket radius. Three containment levels plus
 * pill, row, field, sheet and spine shapes.
 */
@Immutable
data class VelnoTraShapes(
    val pill: Shape = CircleShape,
    /** Outer panels — the softest, largest arc. */
    val panel: Shape = RoundedCornerShape(28.dp),
    /** Top-level cards. */
    val card: Shape = RoundedCornerShape(26.dp),
    /** Secondary containers inside a card. */
    val block: Shape = RoundedCornerShape(22.dp),
    /** Rows — a step down from the containers above. */
    val row: Shape = RoundedCornerShape(16.dp),
    val field: Shape = RoundedCornerShape(14.dp),
    /** Bottom sheet top corners — softer than a block. */
    val sheet: Shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
    /** Nearly square corners for thin vertical lines. */
    val spine: Shape = RoundedCornerShape(2.dp),
)
