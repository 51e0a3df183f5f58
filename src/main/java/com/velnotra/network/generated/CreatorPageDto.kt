/*
 * Holds one creator page decoded from JSON with kotlinx.serialization, with its identity fields, a
 * platform value, an optional bio and avatar, links, a recipe count, and lists of cookbooks and
 * recipe cards, each bound to its JSON key by @SerialName.
 */
package com.velnotra.network.generated

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only bio and avatarUrl accept JSON null. recipeCount is read as its own number and is not
 * computed from the size of recipes.
 */
@Serializable
data class CreatorPageDto(
    @SerialName(value = "slug")
    val slug: kotlin.String,
    @SerialName(value = "displayName")
    val displayName: kotlin.String,
    @SerialName(value = "handle")
    val handle: kotlin.String,
    @SerialName(value = "platform")
    val platform: CreatorHitPlatformDto,
    @SerialName(value = "bio")
    val bio: kotlin.String?,
    @SerialName(value = "avatarUrl")
    val avatarUrl: kotlin.String?,
    @SerialName(value = "links")
    val links: kotlin.collections.List<CreatorLinkDto>,
    @SerialName(value = "recipeCount")
    val recipeCount: kotlin.Int,
    @SerialName(value = "cookbooks")
    val cookbooks: kotlin.collections.List<CreatorCookbookDto>,
    @SerialName(value = "recipes")
    val recipes: kotlin.collections.List<RecipeCardDto>,
)
