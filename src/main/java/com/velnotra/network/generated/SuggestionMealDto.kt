package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Meal preview for suggestions.
 */
@Serializable
public data class SuggestionMealDto(
    public val id: String,
    public val name: String,
    public val imageUrl: String?,
    public val status: MealStatusDto,
)
