package com.velnotra.domain.recipe

/** A piece of a recipe, named once. */
enum class RecipeField { Name, Description, Categories, Prep, Cook, Serves, Ingredients, Steps, Notes }
