package com.velnotra.model.discover

/** The creator credited on a curated card. slug/handle default to null. */
data class CuratedCreator(
    val displayName: String,
    val platform: CreatorPlatform?,
    val slug: String? = null,
    val handle: String? = null,
)
