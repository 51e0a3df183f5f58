package com.velnotra.feature.discover.ui

import com.velnotra.model.discover.RecipeDiet

/**
 * Preview-first payload for a curated recipe; only [publicId] and [name]
 * are required, the rest may be unknown.
 */
data class CuratedPreview(
    val publicId: String,
    val name: String,
    val imageUrl: String?,
    val totalMinutes: Int?,
    val byline: String?,
    /** Shown when known. */
    val creator: String? = null,
    val cuisine: String? = null,
    val diet: RecipeDiet? = null,
    /** Channel slug of the creator. */
    val creatorSlug: String? = null,
)
