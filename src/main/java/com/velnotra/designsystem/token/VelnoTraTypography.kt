package com.velnotra.designsystem.token

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * VelnoTra type roles:
 *  - display/serif roles (playfair): dish titles, screen titles, big numbers;
 *  - body/UI roles (inter): dish names, card titles, body, labels, captions, stats, eyebrows, tags,
 *    navigation labels;
 *  - the hand role uses the Caveat family; the wordmark role uses the platform [FontFamily.SansSerif].
 */
data class VelnoTraTypography(
    // --- Hero / display (serif) ---
    val recipeTitle: TextStyle = playfair(30, 36, 500),
    val screenTitle: TextStyle = playfair(27, 32, 500, -0.005f),
    val sheetTitle: TextStyle = playfair(21, 27, 400),

    // --- Card / list artwork titles (serif) ---
    val dishDisplay: TextStyle = playfair(22, 28, 400),
    val dishRow: TextStyle = playfair(18, 24, 400),
    val sectionHeading: TextStyle = playfair(19, 25, 500),

    // --- Card UI (serif display numbers / titles) ---
    val cardDisplay: TextStyle = playfair(23, 28, 500),
    /** 21sp regular, tabular nums. */
    val statNumber: TextStyle = playfair(21, 24, 400)
        .copy(fontFeatureSettings = "tnum"),
    /** 17sp regular, tabular nums. */
    val ringValue: TextStyle = playfair(17, 20, 400)
        .copy(fontFeatureSettings = "tnum"),
    val dayTitle: TextStyle = playfair(17, 22, 400),
    /** 30sp regular, tabular nums. */
    val progressValue: TextStyle = playfair(30, 34, 400)
        .copy(fontFeatureSettings = "tnum"),
    val libraryTitle: TextStyle = playfair(13, 17, 600, 0.05f),
    val monogram: TextStyle = playfair(40, 44, 400),
    val storyCaption: TextStyle = playfair(24, 31, 500),
    val storyCaptionCompact: TextStyle = playfair(20, 26, 400),

    // --- Body / UI (Inter) ---
    val dishName: TextStyle = inter(15, 21, 600),
    val cardTitle: TextStyle = inter(14, 20, 600),
    val body: TextStyle = inter(14, 21, 400),
    val label: TextStyle = inter(13, 19, 600),
    val caption: TextStyle = inter(12, 17, 400),
    val captionStrong: TextStyle = inter(12, 17, 600),
    val fine: TextStyle = inter(11, 16, 400),
    /** 13sp semibold, tabular nums. */
    val quantity: TextStyle = inter(13, 19, 600)
        .copy(fontFeatureSettings = "tnum"),
    /** 17sp semibold, tabular nums. */
    val statValue: TextStyle = inter(17, 20, 600)
        .copy(fontFeatureSettings = "tnum"),
    /** 9sp medium, tracking 0.08em. */
    val statUnit: TextStyle = inter(9, 11, 500, 0.08f),
    /** 10sp regular, tracking 0.04em. */
    val statLabel: TextStyle = inter(10, 14, 400, 0.04f),

    // --- Eyebrows / micro (Inter) ---
    val eyebrow: TextStyle = inter(10, 14, 600, 0.14f),

    // --- Journey UI ---
    /** 10sp bold, tracking 0.08em. */
    val tag: TextStyle = inter(10, 13, 700, 0.08f),
    /** 12sp semibold, tracking 0.06em. */
    val tileCaption: TextStyle = inter(12, 16, 600, 0.06f),

    // --- Navigation (Inter, small) ---
    val navLabel: TextStyle = inter(10, 13, 500, 0.02f),
    val navLabelActive: TextStyle = inter(10, 13, 600, 0.02f),
    val reaction: TextStyle = TextStyle(fontSize = 22.sp, lineHeight = 26.sp),

    /** Hand-lettered role (Caveat family, medium). */
    val hand: TextStyle = TextStyle(fontFamily = caveatFamily, fontWeight = FontWeight.Medium,
        fontSize = 20.sp, lineHeight = 24.sp),
    /** Wordmark role (platform sans-serif, bold). */
    val wordmark: TextStyle = TextStyle(fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.Bold,
        fontSize = 19.sp, lineHeight = 24.sp, letterSpacing = (-0.01f).em),
)
