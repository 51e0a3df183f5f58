package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/** Author + recipe facts: creator, diet and cuisine. */
@Serializable
data class MealAboutDto(
    val creator: String? = null,
    val creatorSlug: String? = null,
    val diet: RecipeCardDietDto? = null,
    val cuisine: String? = null,
)
