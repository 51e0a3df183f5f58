/*
 * Describes one edit to a slot picked by date and meal type; meal id fields left out decode as
 * null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class ProposalSlotEditDto(
  val date: String,
  val mealType: MealTypeDto,
  val action: ProposalSlotEditActionDto,
  val mainMealId: String? = null,
  val sideMealIds: List<String>? = null,
)
