package com.velnotra.designsystem.component.meal

import androidx.compose.ui.graphics.Color

/** The three colours a meal surface is drawn with. */
class MealTint(
    val ground: Color,
    val ink: Color,
    val ray: Color,
)
