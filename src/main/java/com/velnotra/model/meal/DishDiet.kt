package com.velnotra.model.meal

/**
 * The diet category a dish falls under.
 */
enum class DishDiet { Vegetarian, Eggetarian, NonVegetarian }
