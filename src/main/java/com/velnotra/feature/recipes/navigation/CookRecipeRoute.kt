package com.velnotra.feature.recipes.navigation

import kotlinx.serialization.Serializable

/** Recipe screen of the cook flow. */
@Serializable data object CookRecipeRoute
