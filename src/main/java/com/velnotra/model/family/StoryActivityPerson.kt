package com.velnotra.model.family

import java.time.Instant

/**
 * reaction and seenAt may be null. replies is a list, possibly empty.
 */
data class StoryActivityPerson(
    val name: String,
    val familyName: String?,
    val reaction: StoryReaction?,
    // The replies this person sent.
    val replies: List<String>,
    val seenAt: Instant?,
)
