package com.velnotra.designsystem.token

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing

/**
 * Motion language for the Compose app: millisecond durations and
 * cubic-bezier curves, each built as a Compose [Easing] via [CubicBezierEasing].
 */
data class VelnoTraMotion(
    val quick: Int = 120,
    val standard: Int = 220,
    val emphasized: Int = 360,
    val sheet: Int = 300,
    /** How long a toast stays visible (ms). */
    val toastVisible: Long = 4000L,
    /** Period of the spinner rotation (ms per revolution). */
    val spinnerPeriod: Int = 1100,
    /** Default curve: standard ease. */
    val easeStandard: Easing = CubicBezierEasing(0.2f, 0f, 0f, 1f),
    /** Decelerating in, for surfaces arriving. */
    val easeEnter: Easing = CubicBezierEasing(0.05f, 0.7f, 0.1f, 1f),
    /** Accelerating out, for surfaces pulling away. */
    val easeExit: Easing = CubicBezierEasing(0.3f, 0f, 0.8f, 0.15f),
)
