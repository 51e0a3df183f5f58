/*
 * Holds the whole viewer state in one value, and derives the current family and story from the two
 * indices.
 */
package com.velnotra.feature.stories.ui

/** Full state for the story viewer. */
data class StoryViewerUiState(
    val families: List<StoryFamilyUi>,
    val familyIndex: Int = 0,
    val storyIndex: Int = 0,
    val ended: Boolean = false,
    val savedCount: Int = 0,
    val replyDraft: String = "",
    val replySent: Boolean = false,
    val pendingId: String = "",
    val paused: Boolean = false,
) {
    val family: StoryFamilyUi? get() = families.getOrNull(familyIndex)
    /**
     * An out-of-range index, or a null family, gives null here instead of throwing.
     */
    val story: StoryUi? get() = family?.stories?.getOrNull(storyIndex)
}
