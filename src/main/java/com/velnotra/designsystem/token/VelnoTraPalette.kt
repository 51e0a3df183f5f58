package com.velnotra.designsystem.token

import androidx.compose.ui.graphics.Color

/**
 * Raw color values of the design system.
 */
object VelnoTraPalette {
    /**
     * Every color here is ARGB, and a leading FF byte makes it fully opaque.
     */
    val canvas = Color(0xFFEAE3D7)
    val canvasDeep = Color(0xFFDCD2C2)
    /**
     * Same value as white, but a separate token, so changing one leaves the other as it is.
     */
    val surface = Color(0xFFFFFFFF)
    val surfaceSoft = Color(0xFFF7F2EA)
    val line = Color(0xFFEFE9DE)
    val ink = Color(0xFF2A2521)
    val inkMuted = Color(0xFF62594D)
    val inkSubtle = Color(0xFF6C6359)
    val inkPlaceholder = Color(0xFF918779)
    val navInactive = Color(0xFF776D62)
    val tan = Color(0xFFC4823E)
    val tanDeep = Color(0xFF9C5F22)
    val tanInk = Color(0xFF8D561F)
    val tanSoft = Color(0xFFF2E4D2)
    val tanTint = Color(0xFFFBF4EB)
    val lavender = Color(0xFFEFE7FB)
    val butter = Color(0xFFFDF0CC)
    val sky = Color(0xFFE6F1FD)
    val apricot = Color(0xFFFBEBDC)
    val saffron = Color(0xFFF28A1E)
    val chestnut = Color(0xFF5A2E14)
    val rust = Color(0xFFB4561E)
    val rustInk = Color(0xFFA04A17)
    val apricotLine = Color(0xFFF3D9C0)
    val tanTintLine = Color(0xFFF0E4D3)
    val offlineRed = Color(0xFFC0392B)
    val peach = Color(0xFFF6D3BA)

    /** Olive family. */
    val olive = Color(0xFF6F6B21)
    val oliveDeep = Color(0xFF54511A)
    val oliveSoft = Color(0xFFE1DEC2)
    val oliveTint = Color(0xFFF4F2E3)
    val oliveLine = Color(0xFFC8C39B)
    val walnut = Color(0xFF8C5A3C)
    val brandRed = Color(0xFF9E301F)
    val brandShadow = Color(0xFF6E2414)
    val oat = Color(0xFFCDBFA9)
    val caramel = Color(0xFFB08A5E)
    val white = Color(0xFFFFFFFF)
    val shadowBrown = Color(0xFF4A3822)
    val glowCopper = Color(0xFF784A1C)

    /** Modal backdrop color. */
    val scrim = Color(0xFF302416)
    /**
     * scrim above has full alpha, so a see-through backdrop needs alpha applied where it is drawn.
     */
    val danger = Color(0xFFA3362A)
    val dangerTint = Color(0xFFFBECE9)

    /** Diet marks: veg, egg, non-veg. */
    val dietVeg = Color(0xFF3E7B2F)
    val dietEgg = Color(0xFFB07A1E)
    val dietNonVeg = Color(0xFFA33A2A)

    /** Tour coachmark dim surround, ARGB with alpha baked in. */
    val tourDim = Color(0xB81F1A16)

    /** Story illustration tones. */
    val storyGround = Color(0xFF5A3A22)
    /**
     * storyNight has the same RGB as tourDim, which adds alpha 0xB8, 184/255 or about 72%.
     */
    val storyNight = Color(0xFF1F1A16)
    val storyRust = Color(0xFF6A3F2F)
    val storyMoss = Color(0xFF44492A)
    val storyUmber = Color(0xFF4E4230)

    val sand = Color(0xFFB8A78F)

    /** Tan blush wash and its line variant. */
    val tanBlush = Color(0xFFFBEFE2)
    val tanBlushLine = Color(0xFFE9C9A4)

    val linen = Color(0xFFD6CBB9)
}
