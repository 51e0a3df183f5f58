/*
 * Serializable creator record with a platform enum, recipe count and optional avatar URL, which
 * defaults to null when absent from decoded input.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class CreatorHitDto(val slug: String, val displayName: String, val handle: String, val platform: CreatorHitPlatformDto, val recipeCount: Int, val avatarUrl: String? = null)
