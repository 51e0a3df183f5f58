@file:Suppress("detekt.LongMethod", "detekt.LabeledExpression", "detekt.MatchingDeclarationName")

package com.velnotra.feature.stories.ui

import androidx.compose.runtime.Composable
import com.velnotra.designsystem.component.story.StoryLiveBadge

// Shared composable lambda singletons for the story activity screen and its previews.
internal object ComposableSingletonsStoryActivityScreen {
  val storyLiveBadge: @Composable () -> Unit = @Composable { StoryLiveBadge() }
  /**
   * Both previews share StorySamples, so editing those samples changes them.
   */
  val storyActivityPreview: @Composable () -> Unit = @Composable { StoryActivityScreen(StorySamples.activity) }
  val storyActivityDeleteConfirmPreview: @Composable () -> Unit = @Composable {
    StoryActivityScreen(StorySamples.activityDeleteConfirm)
  }
  /**
   * Starts from the regular activity sample, then clears the people and zeroes every count, so
   * nothing else from the sample leaks into the empty state.
   */
  val storyActivityNoStoriesPreview: @Composable () -> Unit = @Composable {
    StoryActivityScreen(
      StorySamples.activity.copy(
        seenCount = 0,
        reactionCount = 0,
        replyCount = 0,
        people = emptyList(),
        confirmingDelete = false,
      ),
    )
  }
}
