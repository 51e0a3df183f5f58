/*
 * Builds filter chips: three fixed base filters, plus per-category chips whose id is the category
 * prefix joined to the category id, which categoryId strips back off.
 */
package com.velnotra.feature.recipes.ui

import com.velnotra.feature.recipes.R
import com.velnotra.model.text.categoryText
import com.velnotra.model.text.uiText

/** The stable filter-chip ids. The `category:` prefix keys per-category chips. */
object LibraryFilters {
    const val ALL = "ALL"
    const val FAVOURITES = "FAVOURITES"
    const val ARCHIVED = "ARCHIVED"
    private const val CATEGORY = "category:"

    fun category(categoryId: String, name: String) =
        LibraryFilter(CATEGORY + categoryId, categoryText(name))

    /**
     * Returns null for ids without the prefix, such as ALL; "category:42" gives "42".
     */
    fun categoryId(filterId: String): String? =
        filterId.takeIf { it.startsWith(CATEGORY) }?.removePrefix(CATEGORY)

    /** The localizable base filters. */
    val all = LibraryFilter(ALL, R.string.recipes_filter_all.uiText())
    val favourites = LibraryFilter(FAVOURITES, R.string.recipes_filter_favourites.uiText())
    val archived = LibraryFilter(ARCHIVED, R.string.recipes_filter_archived.uiText())
}
