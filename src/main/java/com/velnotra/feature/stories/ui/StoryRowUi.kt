package com.velnotra.feature.stories.ui

/**
 * Everything the story row needs to render.
 */
data class StoryRowUi(
    /** Whether you can post a story from the row. */
    val canPost: Boolean,
    val families: List<StoryFamilyUi>,
    /** Your initial for the Post avatar; empty by default. */
    val myInitial: String = "",
    /** The story currently uploading, rendered as a placeholder, if any. */
    val posting: StoryPostingUi? = null,
    /** Tip tiles shown in the row; empty by default. */
    val tips: List<StoryFamilyUi> = emptyList(),
) {
    /**
     * Whether the row shows at all: when you can post, when any family has stories, or when
     * there are tips to show.
     */
    val isVisible: Boolean
        get() = canPost || families.any { it.stories.isNotEmpty() } || tips.isNotEmpty()
}
