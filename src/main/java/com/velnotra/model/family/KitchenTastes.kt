package com.velnotra.model.family

import com.velnotra.model.MealSlot

/**
 * The household's shared cooking taste: diet, cuisines, meals and the
 * usual number of servings.
 */
data class KitchenTastes(
  /** The household's broad diet leaning; null means not chosen yet. */
  val diet: KitchenDiet? = null,
  val cuisines: Set<KitchenCuisine> = emptySet(),
  val meals: Set<MealSlot> = emptySet(),
  /** The usual number of servings; null means not set yet. */
  val usualServings: Int? = null,
) {
  /**
   * Nothing in this class checks usualServings against these bounds, and null always bypasses
   * them, meaning not set yet.
   */
  companion object {
    /** Usual servings stays inside a normal household size. */
    const val MIN_SERVINGS = 1
    const val MAX_SERVINGS = 12
  }
}
