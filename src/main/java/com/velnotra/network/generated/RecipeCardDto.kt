/*
 * Holds one recipe card decoded by kotlinx.serialization, with views defaulting to zero when the
 * payload omits it.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class RecipeCardDto(
    val publicId: String,
    val name: String,
    val imageUrl: String?,
    val totalMinutes: Int?,
    val diet: RecipeCardDietDto,
    val cuisine: DiscoverCuisineDto,
    val creator: DiscoverCreatorDto?,
    val hasVideo: Boolean,
    val views: Int = 0,
)
