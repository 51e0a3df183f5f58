package com.velnotra.designsystem.token

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** 그림자 표현: offsetY/blur/color/alpha/spread를 명시. */
data class ShadowSpec(
    val offsetY: Dp,
    val blur: Dp,
    val color: Color,
    val alpha: Float,
    val spread: Dp = 0.dp,
)
