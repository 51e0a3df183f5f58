/*
 * Holds one story: its timing, audience, optional caption, media, dish and recipe, plus the
 * viewer's seen and reaction state and optional counts.
 */
package com.velnotra.model.family

import java.time.Instant

/**
 * Only ownPhoto, videoUrl and videoDurationMs have defaults; every other field must be passed.
 */
data class Story(
    val id: String,
    val postedAt: Instant,
    val expiresAt: Instant,
    val audience: StoryAudience,
    val caption: String?,
    val imageUrl: String?,
    val ownPhoto: Boolean = false,
    val videoUrl: String? = null,
    val videoDurationMs: Long? = null,
    val dishName: String?,
    val recipe: StoryRecipe?,
    val seenByMe: Boolean,
    val myReaction: StoryReaction?,
    val canReply: Boolean,
    val activity: StoryActivitySummary?,
)
