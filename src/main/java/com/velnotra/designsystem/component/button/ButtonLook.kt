package com.velnotra.designsystem.component.button

import androidx.compose.ui.graphics.Color
import com.velnotra.designsystem.token.ShadowSpec

/** 스타일별 색 구성. */
private data class ButtonLook(
    val fill: Color,
    val content: Color,
    val border: Color?,
    val shadow: ShadowSpec?,
    val dashed: Color? = null,
)
