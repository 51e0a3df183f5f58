@file:JvmName("KannadaFontsKt")

package com.velnotra.designsystem.theme

import androidx.compose.ui.text.TextStyle
import com.velnotra.designsystem.token.VelnoTraTypography

/**
 * Rebuilds every style of the theme's typography against the Kannada-capable
 * [KannadaFonts] family, so a Kannada string renders in the script instead of falling
 * back past Inter/Playfair.
 */
internal fun VelnoTraTypography.withKannadaLetters(): VelnoTraTypography = mapStyles {
    // A null or non-VelnoTra family goes through KannadaFonts.of unchanged.
    it.copy(fontFamily = KannadaFonts.of(it.fontFamily))
}

/**
 * Each style must be listed here. copy keeps the old value for any style left out, so a new style
 * missing from this list keeps its Latin-only family.
 */
internal fun VelnoTraTypography.mapStyles(map: (TextStyle) -> TextStyle): VelnoTraTypography = copy(
    recipeTitle = map(recipeTitle),
    screenTitle = map(screenTitle),
    sheetTitle = map(sheetTitle),
    dishDisplay = map(dishDisplay),
    dishRow = map(dishRow),
    sectionHeading = map(sectionHeading),
    cardDisplay = map(cardDisplay),
    statNumber = map(statNumber),
    ringValue = map(ringValue),
    dayTitle = map(dayTitle),
    progressValue = map(progressValue),
    libraryTitle = map(libraryTitle),
    monogram = map(monogram),
    storyCaption = map(storyCaption),
    storyCaptionCompact = map(storyCaptionCompact),
    dishName = map(dishName),
    cardTitle = map(cardTitle),
    body = map(body),
    label = map(label),
    caption = map(caption),
    captionStrong = map(captionStrong),
    fine = map(fine),
    quantity = map(quantity),
    statValue = map(statValue),
    statUnit = map(statUnit),
    statLabel = map(statLabel),
    eyebrow = map(eyebrow),
    tag = map(tag),
    tileCaption = map(tileCaption),
    navLabel = map(navLabel),
    navLabelActive = map(navLabelActive),
    reaction = map(reaction),
    hand = map(hand),
    wordmark = map(wordmark),
)
