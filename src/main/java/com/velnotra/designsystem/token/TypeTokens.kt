package com.velnotra.designsystem.token

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.velnotra.designsystem.R

/**
 * OpenType feature tag for fixed-width (tabular) digits.
 */
private const val TABULAR = "tnum"

/** Inter — the UI family, one variable-font instance per weight. */
val interFamily =
    FontFamily(
        listOf(400, 500, 600, 700).map { variable(R.font.inter, it) },
    )

/** Playfair Display — the display family. */
val playfairFamily =
    FontFamily(
        listOf(400, 500, 600).map { variable(R.font.playfair_display, it) },
    )

/** Caveat — the handwritten accent family. */
val caveatFamily =
    FontFamily(
        listOf(500, 600).map { variable(R.font.caveat, it) },
    )

/**
 * Centers glyphs within the line height; Trim.None keeps the extra line-height space above the
 * first line and below the last.
 */
private val Trim = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.None)

// Variable font resource pinned to the given weight on both the font weight and the weight axis.
private fun variable(
    res: Int,
    weight: Int,
): Font = Font(res, FontWeight(weight), variationSettings = FontVariation.Settings(FontVariation.weight(weight)))

/**
 * Tracking is in em, so it scales with size: -0.02 at 16sp is about -0.32sp. Weight should be one
 * of the loaded Inter instances (400–700).
 */
internal fun inter(
    size: Int,
    line: Int,
    weight: Int,
    tracking: Float = 0f,
) = TextStyle(
    fontFamily = interFamily,
    fontSize = size.sp,
    lineHeight = line.sp,
    fontWeight = FontWeight(weight),
    letterSpacing = tracking.em,
    lineHeightStyle = Trim,
)

/**
 * Same shape as inter(), but only weights 400–600 are loaded for Playfair.
 */
internal fun playfair(
    size: Int,
    line: Int,
    weight: Int,
    tracking: Float = 0f,
) = TextStyle(
    fontFamily = playfairFamily,
    fontSize = size.sp,
    lineHeight = line.sp,
    fontWeight = FontWeight(weight),
    letterSpacing = tracking.em,
    lineHeightStyle = Trim,
)
