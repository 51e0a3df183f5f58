/*
 * Carries one meal plan history record: the action, the meals before and after it, the item's
 * role, source, actor and creation time.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * The nullable fields have no default values, so with default Json settings their keys must still
 * appear in the input, even if as null.
 */
@Serializable
data class MealPlanHistoryDto(
  val id: String,
  val action: MealPlanHistoryActionDto,
  val previousMeal: HistoryMealRefDto?,
  val newMeal: HistoryMealRefDto?,
  val role: PlanItemRoleDto?,
  val itemMealNames: List<String>,
  val source: MealPlanHistorySourceDto,
  val suggestionId: String?,
  val actor: UserRefDto,
  val createdAt: String,
)
