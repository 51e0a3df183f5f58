package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/** Ленты историй. */
@Serializable
data class StoryFeedDto(
    val canPost: Boolean,
    val families: List<StoryFamilyDto>,
)
