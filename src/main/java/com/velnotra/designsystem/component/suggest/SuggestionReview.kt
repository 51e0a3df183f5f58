package com.velnotra.designsystem.component.suggest

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

const val BURST_MAX_PEOPLE = 5
private const val FIRST_PERSON_MS = 400
private const val MAX_DOTS = 8
const val PERSON_GAP_MS = 1900
private const val POP_MS = 550

private val BURST_ANCHOR: Dp = 52.dp

// Size multipliers, smallest to largest.
private val SCALES: List<Float> = listOf(0.75f, 0.9f, 1.05f, 1.25f, 1.4f)

// Easing curves for the burst animation.
private val Rise = CubicBezierEasing(0.22f, 0.55f, 0.42f, 1f)
/**
 * Control y of 1.56 exceeds 1, so the pop overshoots its target before settling back.
 */
private val Pop = CubicBezierEasing(0.34f, 1.56f, 0.64f, 1f)
/**
 * Symmetric control points ease in and out equally.
 */
private val Sway = CubicBezierEasing(0.42f, 0f, 0.58f, 1f)
