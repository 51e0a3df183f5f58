package com.velnotra.designsystem.token

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Immutable
data class VelnoTraSizes(
    val minTouchTarget: Dp = 48.dp,
    /** Standard control size. */
    val control: Dp = 44.dp,
    val controlCompact: Dp = 34.dp,
    val primaryButton: Dp = 52.dp,
    val field: Dp = 46.dp,
    /** Corner radius of the tab bar. */
    val tabBarRadius: Dp = 28.dp,
    val checkbox: Dp = 24.dp,
    val unreadDot: Dp = 8.dp,
    val grabHandleWidth: Dp = 40.dp,
    val grabHandleHeight: Dp = 4.dp,
    val plateRow: Dp = 46.dp,
    val plateCard: Dp = 88.dp,
    val plateTile: Dp = 76.dp,
    /** Library preview plate — between the card plate and the hero plate. */
    val plateLibrary: Dp = 108.dp,
    val plateHero: Dp = 140.dp,
    /** Progress ring. */
    val statRing: Dp = 62.dp,
    val statRingLarge: Dp = 76.dp,
    val avatar: Dp = 32.dp,
    val avatarLarge: Dp = 44.dp,
    val monogramHero: Dp = 96.dp,
    val iconBadge: Dp = 40.dp,
)
