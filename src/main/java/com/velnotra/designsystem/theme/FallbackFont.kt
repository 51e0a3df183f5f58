/*
 * Compose resolves this font through the Blocking strategy by calling Loader, which casts it back
 * to FallbackFont and calls typeface. typeface builds a one-font family for each of the primary
 * and kannada resources via familyOf, and chains them as primary then custom fallback. It then
 * names the system family as the last fallback and applies an upright style at the chosen weight.
 * Equality and hashing cover the two resources and the weight.
 */
package com.velnotra.designsystem.theme

import android.content.Context
import android.graphics.Typeface
import android.graphics.fonts.Font
import android.graphics.fonts.FontFamily
import android.graphics.fonts.FontVariationAxis
import androidx.compose.ui.text.font.AndroidFont
import androidx.compose.ui.text.font.FontLoadingStrategy
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight

/**
 * A Compose [AndroidFont] that renders in the [primary] font resource, falls back to the [kannada]
 * font for glyphs it lacks, and finally to the [system] family so other scripts still render.
 *
 * Each font resource is instantiated at [weight] on its `wght` variation axis.
 */
internal class FallbackFont(
    val primary: Int,
    val kannada: Int,
    val system: String,
    weight: Int,
) : AndroidFont(FontLoadingStrategy.Blocking, Loader, FontVariation.Settings()) {

    override val weight: FontWeight = FontWeight(weight)
    override val style: FontStyle = FontStyle.Normal

    /**
     * Sets both the font's weight and its wght axis from the same value, so weight 700 yields a
     * weight-700 font with wght 700f.
     */
    private fun familyOf(context: Context, font: FallbackFont, res: Int): FontFamily =
        FontFamily.Builder(
            Font.Builder(context.resources, res)
                .setWeight(font.weight.weight)
                .setFontVariationSettings(arrayOf(FontVariationAxis("wght", font.weight.weight.toFloat())))
                .build(),
        ).build()

    fun typeface(context: Context): Typeface =
        Typeface.CustomFallbackBuilder(familyOf(context, this, primary))
            .addCustomFallback(familyOf(context, this, kannada))
            .setSystemFallback(system)
            .setStyle(
                android.graphics.fonts.FontStyle(weight.weight, android.graphics.fonts.FontStyle.FONT_SLANT_UPRIGHT),
            )
            .build()

    private object Loader : AndroidFont.TypefaceLoader {
        override fun loadBlocking(context: Context, font: AndroidFont): Typeface =
            (font as FallbackFont).typeface(context)

        // Runs the same synchronous build as loadBlocking, without suspending.
        override suspend fun awaitLoad(context: Context, font: AndroidFont): Typeface =
            loadBlocking(context, font)
    }

    /**
     * The system family name is not compared, so two fonts that differ only in it are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is FallbackFont && other.primary == primary &&
            other.kannada == kannada && other.weight == weight

    override fun hashCode(): Int = ((primary * 31 + kannada) * 31) + weight.weight
}
