package com.velnotra.feature.stories.ui

/**
 * The counts are separate fields and are not derived from people.
 */
data class StoryActivityUiState(
    val story: StoryUi,
    val seenCount: Int,
    val reactionCount: Int,
    val replyCount: Int,
    val people: List<StoryActivityPerson>,
    val confirmingDelete: Boolean = false,
    val deleting: Boolean = false,
    /**
     * True when the story has just been posted.
     */
    val justPosted: Boolean = false,
)
