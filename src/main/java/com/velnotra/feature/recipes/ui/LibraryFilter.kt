package com.velnotra.feature.recipes.ui

import com.velnotra.model.text.UiText

/**
 * A single filter chip. [id] is the stable key (`ALL`, `FAVOURITES`, `ARCHIVED`, or
 * `category:<categoryId>`); [label] is the localizable text shown on the chip.
 */
data class LibraryFilter(
    val id: String,
    val label: UiText,
)
