package com.velnotra.designsystem.component.onboarding

import androidx.compose.ui.geometry.Rect

/**
 * 화살표 하나가 가리킬 조각의 기록.
 */
data class CoachMark(
    /** 손이 가리킬 조각의 자리. 아직 재지 않았으면 null. */
    val bounds: Rect?,
    /** 말풍선 글. */
    val text: String?,
    /** 가장 높은 rank의 조각이 가리켜진다. */
    val rank: Int,
    /** 손을 그릴지. */
    val hand: Boolean,
    /** 점선이 조각 아래로 내려가는지. */
    val lineBelow: Boolean = false,
)
