/*
 * Plan entry linking an item id and a main-dish flag to a meal reference.
 */
package com.velnotra.model.plan

data class PlanItem(
    val id: String,
    val isMain: Boolean,
    val meal: MealRef
)
