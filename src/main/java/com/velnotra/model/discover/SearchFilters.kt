/*
 * Holds optional recipe search constraints and reports whether any are set and how many.
 */
package com.velnotra.model.discover

import com.velnotra.model.MealSlot

/**
 * Search-filter **domain** model. All fields optional; null = not constrained.
 */
data class SearchFilters(
    val diet: RecipeDiet? = null,
    val dietTag: String? = null,
    val maxMinutes: Int? = null,
    val cuisine: String? = null,
    val mealType: MealSlot? = null,
    val ingredient: String? = null,
    val creator: String? = null,
) {
    /**
     * Data-class equality with NONE makes this true only when all seven fields are null.
     */
    val isEmpty: Boolean get() = this == NONE
    /**
     * Counts non-null fields; setting diet and maxMinutes gives 2.
     */
    val count: Int get() = listOfNotNull(diet, dietTag, maxMinutes, cuisine, mealType, ingredient, creator).size

    companion object {
        val NONE = SearchFilters()
    }
}
