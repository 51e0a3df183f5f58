package com.velnotra.model.family

// Counts-only summary — full per-viewer detail lives on StoryActivity.
data class StoryActivitySummary(
    val seen: Int,
    val reactions: Int,
    val replies: Int,
)
