@file:Suppress("detekt.LongMethod", "detekt.LabeledExpression", "detekt.MatchingDeclarationName")

package com.velnotra.feature.stories.ui

import androidx.compose.runtime.Composable

// Shared composable lambda singletons for the story viewer screen previews.
internal object ComposableSingletonsStoryViewerScreen {
  val storyViewerPreview: @Composable () -> Unit = @Composable { StoryViewerScreen(StorySamples.viewer) }
  val storyViewerOwnPreview: @Composable () -> Unit = @Composable {
    // A one-entry list holding only the own story.
    StoryViewerScreen(StoryViewerUiState(families = listOf(StorySamples.own)))
  }
  val storyViewerTipsPreview: @Composable () -> Unit = @Composable {
    // familyIndex 1 opens on the second entry that storyTipFamilies returns, not the first.
    StoryViewerScreen(StoryViewerUiState(families = storyTipFamilies(watched = emptySet()), familyIndex = 1))
  }
  val storyViewerEndPreview: @Composable () -> Unit = @Composable { StoryViewerScreen(StorySamples.viewerEnd) }
}
