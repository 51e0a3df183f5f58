package com.velnotra.feature.recipes.ui

/** Which sheet, if any, is shown. */
enum class RecipeSheet { None, Options, Plan }
