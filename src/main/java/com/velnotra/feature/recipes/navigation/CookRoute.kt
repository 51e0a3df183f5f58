package com.velnotra.feature.recipes.navigation

import com.velnotra.model.MealSlot
import java.time.LocalDate
import kotlinx.serialization.Serializable

/**
 * Serializable key for the cook flow.
 *
 * [date] and [slot] are carried as Strings (ISO date and [MealSlot] name).
 */
@Serializable
data class CookRoute(
    val mealId: String,
    val date: String? = null,
    val slot: String? = null,
) {
    /**
     * LocalDate.toString yields the ISO yyyy-MM-dd form; a null date or slot stays null.
     */
    constructor(mealId: String, date: LocalDate?, slot: MealSlot?) :
        this(mealId, date?.toString(), slot?.name)
}
