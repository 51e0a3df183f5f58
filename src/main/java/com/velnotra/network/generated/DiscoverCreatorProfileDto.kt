package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * A creator together with their recipe cards.
 */
@Serializable
public data class DiscoverCreatorProfileDto(
    /** The creator's slug. */
    public val slug: String,
    /** The creator's display name. */
    public val displayName: String,
    /** The creator's @handle. */
    public val handle: String,
    /** The creator's platform. */
    public val platform: CreatorHitPlatformDto,
    /** The creator's profile URL, if any. */
    public val url: String?,
    /** The creator's avatar URL, if any. */
    public val avatarUrl: String? = null,
    /** Number of recipe cards for this creator. */
    public val recipeCount: Int,
    /** The creator's recipe cards. */
    public val recipes: List<RecipeCardDto>,
)
