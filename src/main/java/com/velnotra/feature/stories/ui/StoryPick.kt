package com.velnotra.feature.stories.ui

/** A media choice for a new story. */
sealed interface StoryPick {
  data class Photo(val uri: String) : StoryPick

  /**
   * [clip] is the optional trimmed range of the video.
   */
  data class Video(
    val uri: String,
    val durationMs: Long,
    val clip: LongRange? = null,
  ) : StoryPick

  /**
   * Picks a dish by meal id rather than a media uri.
   */
  data class Dish(val mealId: String) : StoryPick
}
