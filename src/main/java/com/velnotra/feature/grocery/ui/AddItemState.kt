package com.velnotra.feature.grocery.ui

import com.velnotra.model.meal.Aisle
import com.velnotra.model.text.UiText

/**
 * Everything the Add item composer shows.
 */
data class AddItemState(
    val query: String = "",
    val suggestions: List<Suggestion> = emptyList(),
    val amount: Amount = Amount(1.0, "pcs"),
    val aisle: Aisle = Aisle.Other,
    val aisles: List<Aisle> = GrocerySamples.shopAisles + Aisle.Other,
    val saving: Boolean = false,
    val error: UiText? = null,
) {
    /** A known product the member can pick. */
    data class Suggestion(
        val name: String,
        val aisle: Aisle,
        val detail: UiText,
    )
}
