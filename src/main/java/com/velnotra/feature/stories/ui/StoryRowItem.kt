package com.velnotra.feature.stories.ui

/**
 * One slot in the story ring: a [Family] ring, with whether it can take a new story, or the
 * create tile ([Post]).
 */
sealed interface StoryRowItem {
    /**
     * canAdd is per family, separate from the row-wide canPost flag.
     */
    data class Family(val family: StoryFamilyUi, val canAdd: Boolean) : StoryRowItem
    data object Post : StoryRowItem
}
