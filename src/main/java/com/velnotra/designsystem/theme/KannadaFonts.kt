package com.velnotra.designsystem.theme

import androidx.compose.ui.text.font.FontFamily
import com.velnotra.designsystem.R
import com.velnotra.designsystem.token.interFamily
import com.velnotra.designsystem.token.playfairFamily

/**
 * Kannada-capable variants of the two VelnoTra families: Inter and Playfair Display, each backed by
 * Noto Kannada for the glyphs the Latin typeface doesn't cover.
 */
internal object KannadaFonts {
    val sans: FontFamily = FontFamily(
        (400..700 step 100).map {
            // Weights 400, 500, 600 and 700, one FallbackFont each.
            FallbackFont(primary = R.font.inter, kannada = R.font.noto_sans_kannada, system = "sans-serif", weight = it)
        },
    )
    val serif: FontFamily = FontFamily(
        (400..600 step 100).map {
            // Stops at 600, so a 700 serif request resolves to the nearest weight registered here.
            FallbackFont(primary = R.font.playfair_display, kannada = R.font.noto_serif_kannada, system = "serif", weight = it)
        },
    )

    /** The Kannada-capable counterpart of a VelnoTra [family]; non-VelnoTra families pass through. */
    fun of(family: FontFamily?): FontFamily? = when (family) {
        // Matches by equality with the token families, so only those exact families are swapped.
        interFamily -> sans
        playfairFamily -> serif
        else -> family
    }
}
