/*
 * Pairs a name with a list of GroceryUiState.MealNeeds values; data-class equality compares both.
 */
package com.velnotra.feature.grocery.ui

data class UsedIn(val name: String, val meals: List<GroceryUiState.MealNeeds>)
