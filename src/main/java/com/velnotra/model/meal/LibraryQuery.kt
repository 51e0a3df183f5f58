/*
 * Bundles library filter and sort options; the no-argument form selects the Active shelf with no
 * search or category, favoritesOnly false and recentFirst true.
 */
package com.velnotra.model.meal

data class LibraryQuery(
    val shelf: LibraryShelf = LibraryShelf.Active,
    val search: String? = null,
    val favoritesOnly: Boolean = false,
    val categoryId: String? = null,
    val recentFirst: Boolean = true
)
