package com.velnotra.model.discover

/** A creator's public page. */
data class CreatorPage(
    val slug: String,
    val displayName: String,
    val handle: String,
    val platform: CreatorPlatform?,
    val bio: String?,
    val avatarUrl: String?,
    val links: List<CreatorLink>,
    val cookbooks: List<Cookbook>,
    val recipes: List<CuratedRecipeCard>,
)
