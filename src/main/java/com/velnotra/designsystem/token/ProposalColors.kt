package com.velnotra.designsystem.token

import androidx.compose.ui.graphics.Color

/** 제안 전용 색상 — 올리브 톤. */
data class ProposalColors(
    val accent: Color = VelnoTraPalette.olive,
    val onAccent: Color = VelnoTraPalette.white,
    val text: Color = VelnoTraPalette.oliveDeep,
    val soft: Color = VelnoTraPalette.oliveSoft,
    val tint: Color = VelnoTraPalette.oliveTint,
    val line: Color = VelnoTraPalette.oliveLine,
)
