package com.velnotra.model.family

/**
 * A dish the viewer can see: its display name and an optional recipe ref.
 * A null [recipeRef] means no recipe is available for the dish.
 */
data class SharedDish(
  val name: String,
  val recipeRef: String? = null,
)
