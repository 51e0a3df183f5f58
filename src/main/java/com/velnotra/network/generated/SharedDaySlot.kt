/*
 * Serializable value pairing one MealTypeDto with the list of SharedRecipe entries under it.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SharedDaySlot(
  val mealType: MealTypeDto,
  val recipes: List<SharedRecipe>,
)
