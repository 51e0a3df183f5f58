/*
 * Stages a story post can be in: preparing, sending with progress, shared or failed.
 */
package com.velnotra.designsystem.component.story

sealed interface StoryPostingStage {
    data object Preparing : StoryPostingStage

    data class Sending(
        val progress: Float,
    ) : StoryPostingStage

    data object Shared : StoryPostingStage

    data object Failed : StoryPostingStage
}
