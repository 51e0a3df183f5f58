package com.velnotra.feature.stories.ui

import com.velnotra.model.text.UiText

/**
 * One family's stories as shown in the viewer.
 */
data class StoryFamilyUi(
  val key: String,
  val name: UiText,
  val isOwn: Boolean,
  val stories: List<StoryUi>,
) {
  /**
   * A family with no stories counts as having nothing unseen.
   */
  val hasUnseen: Boolean get() = stories.any { !it.seen }
}
