package com.velnotra.feature.discover.ui

import com.velnotra.model.discover.CuratedRecipeCard

/** The rows above the Discover lens. */
data class HomeDiscoverUi(val subtitle: String, val recipes: List<CuratedRecipeCard>) {
    /**
     * Blank subtitle and no recipes, used before any data arrives.
     */
    companion object {
        val Empty = HomeDiscoverUi(subtitle = "", recipes = emptyList())
    }
}
