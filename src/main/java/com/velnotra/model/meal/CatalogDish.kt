package com.velnotra.model.meal

import com.velnotra.model.MealSlot

/**
 * A dish recognised from the reference catalogue.
 */
data class CatalogDish(
    val id: String,
    val name: String,
    /** Alternative names the dish is known by. */
    val aliases: List<String>,
    /** The alias that matched the query, if any. */
    val matchedAlias: String?,
    val diet: DishDiet?,
    val regions: List<DishRegion>,
    val cuisineTags: List<String>,
    val contexts: List<DishMealContext>,
) {
    /** Slots this dish typically appears in, most characteristic first. */
    val typicalSlots: List<MealSlot> get() = contexts.sortedByDescending { it.weight }.map { it.slot }.distinct()
}
