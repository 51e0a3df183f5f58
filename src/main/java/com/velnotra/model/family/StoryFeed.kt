/*
 * Top-level feed: a canPost flag plus the story families.
 */
package com.velnotra.model.family

data class StoryFeed(
    val canPost: Boolean,
    val families: List<StoryFamily>,
) {
    companion object {
        /**
         * Shared fallback with no families and posting disabled.
         */
        val Empty = StoryFeed(canPost = false, families = emptyList())
    }
}
