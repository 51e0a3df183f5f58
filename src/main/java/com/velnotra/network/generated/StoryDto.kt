/*
 * Holds one story as a serializable data class, with media, dish, recipe, viewer reaction and
 * activity fields typed as nested DTOs.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Only ownPhoto, videoUrl and videoDurationMs have defaults, so those keys may be left out of
 * decoded input.
 */
@Serializable
data class StoryDto(
    val id: String,
    val postedAt: String,
    val expiresAt: String,
    val audience: CreateStoryAudienceDto,
    val caption: String?,
    val imageUrl: String?,
    val ownPhoto: Boolean = false,
    val videoUrl: String? = null,
    val videoDurationMs: Long? = null,
    val dish: StoryDishDto?,
    val recipe: StoryRecipeDto?,
    val seenByMe: Boolean,
    val myReaction: ReactionEmojiDto?,
    val canReply: Boolean,
    val activity: StoryActivitySummaryDto?
)
