package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/** A cuisine option, identified by its slug, with its display name. */
@Serializable
public data class DiscoverCuisineDto(
    public val slug: String,
    public val name: String,
)
