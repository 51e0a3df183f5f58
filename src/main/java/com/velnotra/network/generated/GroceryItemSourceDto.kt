package com.velnotra.network.generated

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Source of a grocery item: the meal, its date and meal type, and the quantity. The meal is kept
 * as an untyped JSON object.
 */
@Serializable
data class GroceryItemSourceDto(
    val meal: JsonObject,
    val date: String,
    val mealType: MealTypeDto,
    val quantity: String?,
    val unit: String?,
)
