/*
 * Two shelf values; LibraryQuery uses Active when no shelf is given.
 */
package com.velnotra.model.meal

enum class LibraryShelf {
    Active,
    Archived
}
