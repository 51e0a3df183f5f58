package com.velnotra.designsystem.component.brand

import androidx.compose.ui.unit.Dp

// 접시 가장자리에 놓이는 작은 점 하나의 위치, 크기와 애니메이션 타이밍입니다.
internal data class PlateSpot(
    val start: Boolean,
    val edge: Dp,
    val fraction: Float,
    val fromTop: Boolean,
    val size: Dp,
    val periodMs: Int,
    val delayMs: Int,
)
