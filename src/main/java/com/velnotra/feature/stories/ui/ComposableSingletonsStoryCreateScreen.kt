/*
 * Holds three preview lambdas, each rendering StoryCreateScreen with a different StorySamples
 * state, so every state gets one shared lambda instance instead of a new one per use.
 */
@file:Suppress("detekt.LongMethod", "detekt.LabeledExpression", "detekt.MatchingDeclarationName")

package com.velnotra.feature.stories.ui

import androidx.compose.runtime.Composable

// Shared composable lambda singletons for the story create screen previews.
internal object ComposableSingletonsStoryCreateScreen {
  val storyCreatePreview: @Composable () -> Unit = @Composable { StoryCreateScreen(StorySamples.create) }
  val storyCreateSharedPreview: @Composable () -> Unit = @Composable { StoryCreateScreen(StorySamples.createShared) }
  /**
   * Uses a block body, unlike the two lines above, but renders the same way.
   */
  val storyCreateNothingPlannedPreview: @Composable () -> Unit = @Composable {
    StoryCreateScreen(StorySamples.createNothingPlanned)
  }
}
