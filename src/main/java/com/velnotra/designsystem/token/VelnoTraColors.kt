package com.velnotra.designsystem.token

import androidx.compose.ui.graphics.Color

/**
 * Semantic color roles.
 *
 * Defaults are taken from the raw values in [VelnoTraPalette].
 */
data class VelnoTraColors(
    val background: Color = VelnoTraPalette.canvas,
    val backgroundDeep: Color = VelnoTraPalette.canvasDeep,
    val surface: Color = VelnoTraPalette.surface,
    val surfaceSoft: Color = VelnoTraPalette.surfaceSoft,
    val hairline: Color = VelnoTraPalette.line,
    val textPrimary: Color = VelnoTraPalette.ink,
    val textSecondary: Color = VelnoTraPalette.inkMuted,
    val textTertiary: Color = VelnoTraPalette.inkSubtle,
    val textPlaceholder: Color = VelnoTraPalette.inkPlaceholder,
    val accent: Color = VelnoTraAccent.Copper.color,
    val onAccent: Color = VelnoTraPalette.white,
    val accentText: Color = VelnoTraPalette.tanInk,
    val accentMarker: Color = VelnoTraPalette.tan,
    val attention: Color = VelnoTraPalette.walnut,
    val onAttention: Color = VelnoTraPalette.white,
    val accentSoft: Color = VelnoTraPalette.tanSoft,
    val accentTint: Color = VelnoTraPalette.tanTint,
    val navInactive: Color = VelnoTraPalette.navInactive,
    val scrim: Color = VelnoTraPalette.scrim.copy(alpha = 0.42f),
    val shadow: Color = VelnoTraPalette.shadowBrown,
    val glow: Color = VelnoTraPalette.glowCopper,
    val danger: Color = VelnoTraPalette.danger,
    val dangerTint: Color = VelnoTraPalette.dangerTint,
    val toast: Color = VelnoTraPalette.ink,
    val onToast: Color = VelnoTraPalette.white,
    val proposal: ProposalColors = ProposalColors(),
    val brand: Color = VelnoTraPalette.brandRed,
    val brandShadow: Color = VelnoTraPalette.brandShadow,
    val refreshEdge: Color = VelnoTraPalette.oat,
    val refreshProgress: Color = VelnoTraPalette.caramel,
    val refreshDone: Color = VelnoTraPalette.olive,
    val dietVeg: Color = VelnoTraPalette.dietVeg,
    val success: Color = VelnoTraPalette.dietVeg,
    val dietEgg: Color = VelnoTraPalette.dietEgg,
    val dietNonVeg: Color = VelnoTraPalette.dietNonVeg,
    val tourDim: Color = VelnoTraPalette.tourDim,
    val storyGround: Color = VelnoTraPalette.storyGround,
    val story: StoryColors = StoryColors(),
    val dishActions: DishActionColors = DishActionColors(),
    val family: FamilyColors = FamilyColors(),
    val status: StatusColors = StatusColors(),
    val suggest: SuggestColors = SuggestColors(),
)
