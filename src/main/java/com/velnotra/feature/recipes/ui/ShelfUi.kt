/*
 * Bundles a list of library entries with a UiText label for display.
 */
package com.velnotra.feature.recipes.ui

import com.velnotra.model.text.UiText

data class ShelfUi(
    val entries: List<LibraryEntry>,
    val countLabel: UiText,
)
