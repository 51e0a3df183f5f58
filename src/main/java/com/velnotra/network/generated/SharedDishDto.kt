/*
 * Serializable dish record with a required name and a mealRef string that may be null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SharedDishDto(
  val name: String,
  val mealRef: String?,
)
