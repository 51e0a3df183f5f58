package com.velnotra.model

import com.velnotra.model.text.UiText

/** One store aisle grouping in the grocery screen. */
data class GroceryAisle(val key: String, val name: UiText, val iconKey: String, val items: List<GroceryItem>) {
    val left: Int get() = items.count { !it.bought }
}
