package com.velnotra.model.discover

/** A featured creator with some of their recipes. */
data class FeaturedCreator(
    val slug: String,
    val displayName: String,
    val handle: String,
    val platform: CreatorPlatform?,
    val url: String?,
    val recipeCount: Int,
    val recipes: List<CuratedRecipeCard>,
    val avatarUrl: String? = null,
)
