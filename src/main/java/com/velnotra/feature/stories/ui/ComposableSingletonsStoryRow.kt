/*
 * Holds two lambdas. One draws the shelf divider inside a lazy list item, and the other stacks
 * three StoryRow previews, one per row sample. Their receiver types limit each to its scope.
 */
@file:Suppress("detekt.LongMethod", "detekt.LabeledExpression", "detekt.MatchingDeclarationName")

package com.velnotra.feature.stories.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.velnotra.designsystem.component.story.StoryShelfDivider

// Shared composable lambda singletons for the story row and its preview.
internal object ComposableSingletonsStoryRow {
  val storyShelfDivider: @Composable LazyItemScope.() -> Unit = @Composable {
    StoryShelfDivider()
  }
  val storyRowPreviewSurface: @Composable ColumnScope.() -> Unit = @Composable {
    // Each callback is wrapped in remember, so the same no-op lambda survives recomposition;
    // onOpen ignores the String it receives.
    StoryRow(
      state = StorySamples.row,
      onOpen = remember { { _: String -> } },
      onPost = remember { {} },
    )
    StoryRow(
      state = StorySamples.rowAfterPosting,
      onOpen = remember { { _: String -> } },
      onPost = remember { {} },
    )
    StoryRow(
      state = StorySamples.rowWithTips,
      onOpen = remember { { _: String -> } },
      onPost = remember { {} },
    )
  }
}
