package com.velnotra.model.family

import com.velnotra.model.meal.ScanPhoto

/**
 * A story being created. Caption is optional; the optional [video] is
 * null when no video is attached.
 */
data class NewStory(
  val audience: StoryAudience,
  val caption: String?,
  val mealId: String?,
  val attachRecipe: Boolean,
  val photo: ScanPhoto?,
  /** The attached short video. Null = no video. */
  val video: ShotVideo? = null,
)
