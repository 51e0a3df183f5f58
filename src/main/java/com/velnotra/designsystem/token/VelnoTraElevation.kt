/*
 * Collects named ShadowSpec shadow presets, all in shadow brown except glow, which uses a copper
 * glow color.
 */
package com.velnotra.designsystem.token

import androidx.compose.ui.unit.dp

data class VelnoTraElevation(
    val none: ShadowSpec? = null,
    val soft: ShadowSpec = ShadowSpec(6.dp, 16.dp, VelnoTraPalette.shadowBrown, 0.07f),
    val card: ShadowSpec = ShadowSpec(14.dp, 30.dp, VelnoTraPalette.shadowBrown, 0.10f),
    val float: ShadowSpec = ShadowSpec(8.dp, 28.dp, VelnoTraPalette.shadowBrown, 0.12f),
    val lift: ShadowSpec = ShadowSpec(22.dp, 46.dp, VelnoTraPalette.shadowBrown, 0.14f),
    val sheet: ShadowSpec = ShadowSpec((-18).dp, 40.dp, VelnoTraPalette.shadowBrown, 0.22f),
    val glow: ShadowSpec = ShadowSpec(10.dp, 22.dp, VelnoTraPalette.glowCopper, 0.28f),
    val plate: ShadowSpec = ShadowSpec(7.dp, 13.dp, VelnoTraPalette.shadowBrown, 0.30f),
)
