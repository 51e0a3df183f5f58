package com.velnotra.designsystem.component.meal

import androidx.compose.ui.graphics.painter.Painter

/** A past meal: its slot, the dish, an optional photo, sides and edit label. */
data class PastMealUi(
    val slot: String,
    val dishName: String,
    val photo: Painter?,
    val sides: String? = null,
    val editLabel: String? = null,
)
