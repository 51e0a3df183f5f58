package com.velnotra.feature.stories.live

import com.velnotra.designsystem.component.story.StoryPostingStage

/** Maps the poster's stage to the design-system posting stage. */
private fun ShotPoster.Stage.toUi(): StoryPostingStage = when (this) {
    // Only Sending passes a value through; Failed maps to the bare design-system stage.
    ShotPoster.Stage.Preparing -> StoryPostingStage.Preparing
    is ShotPoster.Stage.Sending -> StoryPostingStage.Sending(progress)
    ShotPoster.Stage.Shared -> StoryPostingStage.Shared
    is ShotPoster.Stage.Failed -> StoryPostingStage.Failed
}
