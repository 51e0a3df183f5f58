package com.velnotra.designsystem.token

import androidx.compose.ui.graphics.Color

/**
 * Empty / error / offline state tones.
 */
data class StatusColors(
    /** 에러 아이콘 원 배경. */
    val errorHalo: Color = VelnoTraPalette.apricot,            // 표면 안 헤일로
    val errorHaloLine: Color = VelnoTraPalette.apricotLine,
    val errorMark: Color = VelnoTraPalette.rust,
    /** 에러 본문 텍스트 — rust-ink. */
    val errorText: Color = VelnoTraPalette.rustInk,
    val emptyHalo: Color = VelnoTraPalette.tanTint,
    val emptyHaloLine: Color = VelnoTraPalette.tanTintLine,
    val emptyMark: Color = VelnoTraPalette.tanDeep,
    val spark: Color = VelnoTraPalette.butter,                 // 빈 상태 작은 스파클 (장식)
    val offline: Color = VelnoTraPalette.offlineRed,
    val onOffline: Color = VelnoTraPalette.white,
)
