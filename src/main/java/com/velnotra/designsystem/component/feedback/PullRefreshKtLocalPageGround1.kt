package com.velnotra.designsystem.component.feedback

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** 페이지 배경색. 제공되지 않으면 [Color.Unspecified]. */
internal val LocalPageGround: ProvidableCompositionLocal<Color> = staticCompositionLocalOf { Color.Unspecified }
