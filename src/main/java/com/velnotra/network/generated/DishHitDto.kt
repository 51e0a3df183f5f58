/*
 * Serializable dish hit holding a slug, a name and a recipe count.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class DishHitDto(
  val slug: String,
  val name: String,
  val recipeCount: Int,
)
