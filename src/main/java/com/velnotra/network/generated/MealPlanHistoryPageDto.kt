/*
 * Serializable page of meal plan history entries, together with its pagination info.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class MealPlanHistoryPageDto(
  public val items: List<MealPlanHistoryDto>,
  public val pageInfo: PageInfoDto,
)
