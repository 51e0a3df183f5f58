package com.velnotra.model.discover

/** A recipe card as it renders on discover. */
data class CuratedRecipeCard(
    val publicId: String,
    val name: String,
    val imageUrl: String?,
    val totalMinutes: Int?,
    val diet: RecipeDiet?,
    val cuisine: String,
    val creator: CuratedCreator?,
    val hasVideo: Boolean = false,
    val views: Int = 0,
)
