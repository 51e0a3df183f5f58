package com.velnotra.model.discover

/** A curated menu. */
data class CuratedMenu(
    val slug: String,
    val isTheme: Boolean,
    val title: String,
    val description: String?,
    val recipes: List<MenuRecipe>,
)
