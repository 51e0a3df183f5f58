package com.velnotra.feature.grocery.ui

import com.velnotra.model.GroceryItem
import com.velnotra.model.text.UiText

/** One grocery item in a [MealGroup], with an optional note. */
internal data class MealLine(val item: GroceryItem, val note: UiText?)
