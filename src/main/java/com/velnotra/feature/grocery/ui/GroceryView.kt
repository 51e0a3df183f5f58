/*
 * Defines the grocery screen's three views, each carrying a string resource id for its label.
 */
package com.velnotra.feature.grocery.ui

import com.velnotra.feature.grocery.R

enum class GroceryView(val label: Int) { List(R.string.grocery_view_list), ByAisle(R.string.grocery_view_by_aisle), ByMeal(R.string.grocery_view_by_meal) }
