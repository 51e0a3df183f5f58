/*
 * Holds a creator's display name and platform for kotlinx serialization; slug and handle may be
 * missing and then default to null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class DiscoverCreatorDto(
    val displayName: String,
    val platform: CreatorHitPlatformDto,
    val slug: String? = null,
    val handle: String? = null
)
