/*
 * Serializable record for one discover entry: a required kind tag plus nullable slot and payload
 * fields.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class DiscoverItemDto(
    val kind: DiscoverItemKindDto,
    val slot: MealTypeDto?,
    val recipe: RecipeCardDto?,
    val menu: DiscoverMenuDto?,
    val search: SearchIdeaDto?,
    val creator: DiscoverCreatorProfileDto?
)
