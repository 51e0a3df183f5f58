/*
 * Serializable plan item that ties a planned meal to its role and integer position.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class MealPlanItemDto(
  public val id: String,
  public val role: PlanItemRoleDto,
  public val position: Int,
  public val meal: PlannedMealDto,
)
