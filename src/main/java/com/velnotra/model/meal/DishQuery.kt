package com.velnotra.model.meal

import com.velnotra.model.MealSlot

/**
 * A browse/search request for the dish catalog. Every facet is optional — leave it
 * null to not filter on it.
 *
 * text   a name/keyword search
 * limit  cap on the result count; 20 unless given.
 */
data class DishQuery(
    val text: String? = null,
    val slot: MealSlot? = null,
    val region: DishRegion? = null,
    val diet: DishDiet? = null,
    val limit: Int = 20,
)
