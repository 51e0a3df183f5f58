package com.velnotra.model.family

// Per-person breakdown of a story: who saw it, what they reacted with, and
// any replies they wrote.
data class StoryActivity(
    val seenCount: Int,
    val reactionCount: Int,
    val replyCount: Int,
    val people: List<StoryActivityPerson>,
)
