package com.velnotra.feature.stories.ui

import com.velnotra.designsystem.component.story.StoryPostingStage

/** The "story being posted" placeholder shown while a story uploads. */
data class StoryPostingUi(
    val thumbnailUri: String?,
    val stage: StoryPostingStage,
)
