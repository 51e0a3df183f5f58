/*
 * Serializable story group with key, name, ownership flag and its stories; StoryFeedDto lists
 * these groups.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class StoryFamilyDto(
    val key: String,
    val name: String,
    val isOwn: Boolean,
    val stories: List<StoryDto>,
)
