package com.velnotra.designsystem.token

import androidx.compose.ui.graphics.Color

/**
 * 스토리 전용 팔레트. 전부 불변.
 */
data class StoryColors(
    /** 밤하늘 톤. */
    val night: Color = VelnoTraPalette.storyNight,
    /** 재료 배경 그라디언트 4종 (순서: ground/rust/moss/umber). */
    val grounds: List<Color> = listOf(
        VelnoTraPalette.storyGround,
        VelnoTraPalette.storyRust,
        VelnoTraPalette.storyMoss,
        VelnoTraPalette.storyUmber,
    ),
    /** 아바타 그라디언트 3종. */
    val avatars: List<Color> = listOf(
        VelnoTraPalette.olive,
        VelnoTraPalette.walnut,
        VelnoTraPalette.tanDeep,
    ),
    val onGround: Color = VelnoTraPalette.white,
    val onGroundMuted: Color = VelnoTraPalette.white.copy(alpha = 0.85f),
    val onGroundSubtle: Color = VelnoTraPalette.white.copy(alpha = 0.72f),
    val track: Color = VelnoTraPalette.white.copy(alpha = 0.32f),
    val glass: Color = VelnoTraPalette.white.copy(alpha = 0.14f),
    val glassStrong: Color = VelnoTraPalette.white.copy(alpha = 0.18f),
    val glassLine: Color = VelnoTraPalette.white.copy(alpha = 0.22f),
    /** Selected chip — stronger than [glassStrong], still translucent so the ground shows through. */
    val glassSelected: Color = VelnoTraPalette.white.copy(alpha = 0.28f),
    val fieldLine: Color = VelnoTraPalette.white.copy(alpha = 0.45f),
    val avatarRing: Color = VelnoTraPalette.white.copy(alpha = 0.85f),
    val done: Color = VelnoTraPalette.olive,
    /** 아바타 링 — 시청함. */
    val ringSeen: Color = VelnoTraPalette.oat,
    /** 아바타 링 — 내 스토리 (+). */
    val ringAdd: Color = VelnoTraPalette.sand,
)
