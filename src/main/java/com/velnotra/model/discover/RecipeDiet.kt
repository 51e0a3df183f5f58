package com.velnotra.model.discover

/** Diet classes of a recipe. */
enum class RecipeDiet { Vegan, Vegetarian, Eggetarian, NonVegetarian }
