/*
 * Applies one drag step, adding the direction-adjusted delta and clamping the result. For example,
 * 300 + 20 with revealStart 304 stops at 304.
 */
package com.velnotra.designsystem.component.foundation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/** 拖动 delta 跟手累加，并夹紧在两侧吸附点之间。 */
internal suspend fun dragSnap(
    offset: Animatable<Float, AnimationVector1D>,
    delta: Float,
    rtl: Float,
    revealEnd: Float,
    revealStart: Float,
) {
    offset.snapTo((offset.value + delta * rtl).coerceIn(-revealEnd, revealStart))
}
