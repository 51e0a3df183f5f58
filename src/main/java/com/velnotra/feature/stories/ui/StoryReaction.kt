package com.velnotra.feature.stories.ui

/**
 * The reactions a viewer can leave on a story; [emoji] is the character shown for each.
 */
enum class StoryReaction(val emoji: String) {
    /**
     * Declaration order fixes each reaction's ordinal and its place in entries.
     */
    LOVE_EYES("😍"),
    LAUGH("😂"),
    WOW("😮"),
    HEART("❤️"),
    YUM("😋"),
    HANDS("👏"),
}
