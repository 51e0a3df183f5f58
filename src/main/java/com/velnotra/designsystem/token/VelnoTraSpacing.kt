package com.velnotra.designsystem.token

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** spacing scale. */
data class VelnoTraSpacing(
    val xxs: Dp = 2.dp,
    val xs: Dp = 4.dp,
    val sm: Dp = 8.dp,
    val md: Dp = 12.dp,
    val lg: Dp = 16.dp,
    val xl: Dp = 20.dp,
    val xxl: Dp = 24.dp,
    val xxxl: Dp = 32.dp,
    val gutter: Dp = 20.dp,      // 좌우 거터
    val section: Dp = 20.dp,     // 섹션 간 간격
    val cardPadding: Dp = 18.dp,
    val cardPaddingCompact: Dp = 14.dp,
    val rowVertical: Dp = 14.dp,
    val stack: Dp = 12.dp,
    val chip: Dp = 8.dp,         // 칩 간격
    val bottomBarClearance: Dp = 112.dp, // 하단 바 여백 확보
)
