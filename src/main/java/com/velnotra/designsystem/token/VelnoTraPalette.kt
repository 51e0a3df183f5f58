package com.velnotra.designsystem.token

import androidx.compose.ui.graphics.Color

/**
 * Raw color values of the design system.
 */
object VelnoTraPalette {
    /**
     * Every color here is ARGB, and a leading FF byte makes it fully opaque.
     */
    val Canvas = Color(0xFFEAE3D7)
    val CanvasDeep = Color(0xFFDCD2C2)
    /**
     * Same value as White, but a separate token, so changing one leaves the other as it is.
     */
    val Surface = Color(0xFFFFFFFF)
    val SurfaceSoft = Color(0xFFF7F2EA)
    val Line = Color(0xFFEFE9DE)
    val Ink = Color(0xFF2A2521)
    val InkMuted = Color(0xFF62594D)
    val InkSubtle = Color(0xFF6C6359)
    val InkPlaceholder = Color(0xFF918779)
    val NavInactive = Color(0xFF776D62)
    val Tan = Color(0xFFC4823E)
    val TanDeep = Color(0xFF9C5F22)
    val TanInk = Color(0xFF8D561F)
    val TanSoft = Color(0xFFF2E4D2)
    val TanTint = Color(0xFFFBF4EB)
    val Lavender = Color(0xFFEFE7FB)
    val Butter = Color(0xFFFDF0CC)
    val Sky = Color(0xFFE6F1FD)
    val Apricot = Color(0xFFFBEBDC)
    val Saffron = Color(0xFFF28A1E)
    val Chestnut = Color(0xFF5A2E14)
    val Rust = Color(0xFFB4561E)
    val RustInk = Color(0xFFA04A17)
    val ApricotLine = Color(0xFFF3D9C0)
    val TanTintLine = Color(0xFFF0E4D3)
    val OfflineRed = Color(0xFFC0392B)
    val Peach = Color(0xFFF6D3BA)

    /** Olive family. */
    val Olive = Color(0xFF6F6B21)
    val OliveDeep = Color(0xFF54511A)
    val OliveSoft = Color(0xFFE1DEC2)
    val OliveTint = Color(0xFFF4F2E3)
    val OliveLine = Color(0xFFC8C39B)
    val Walnut = Color(0xFF8C5A3C)
    val BrandRed = Color(0xFF9E301F)
    val BrandShadow = Color(0xFF6E2414)
    val Oat = Color(0xFFCDBFA9)
    val Caramel = Color(0xFFB08A5E)
    val White = Color(0xFFFFFFFF)
    val ShadowBrown = Color(0xFF4A3822)
    val GlowCopper = Color(0xFF784A1C)

    /** Modal backdrop color. */
    val Scrim = Color(0xFF302416)
    /**
     * Scrim above has full alpha, so a see-through backdrop needs alpha applied where it is drawn.
     */
    val Danger = Color(0xFFA3362A)
    val DangerTint = Color(0xFFFBECE9)

    /** Diet marks: veg, egg, non-veg. */
    val DietVeg = Color(0xFF3E7B2F)
    val DietEgg = Color(0xFFB07A1E)
    val DietNonVeg = Color(0xFFA33A2A)

    /** Tour coachmark dim surround, ARGB with alpha baked in. */
    val TourDim = Color(0xB81F1A16)

    /** Story illustration tones. */
    val StoryGround = Color(0xFF5A3A22)
    /**
     * StoryNight has the same RGB as TourDim, which adds alpha 0xB8, 184/255 or about 72%.
     */
    val StoryNight = Color(0xFF1F1A16)
    val StoryRust = Color(0xFF6A3F2F)
    val StoryMoss = Color(0xFF44492A)
    val StoryUmber = Color(0xFF4E4230)

    val Sand = Color(0xFFB8A78F)

    /** Tan blush wash and its line variant. */
    val TanBlush = Color(0xFFFBEFE2)
    val TanBlushLine = Color(0xFFE9C9A4)

    val Linen = Color(0xFFD6CBB9)
}
