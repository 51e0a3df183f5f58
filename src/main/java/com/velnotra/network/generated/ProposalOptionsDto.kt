package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * The options a proposal was drafted with, as sent back by the server.
 */
@Serializable
data class ProposalOptionsDto(
    val mealTypes: List<MealTypeDto>,
    val keepPlanned: Boolean,
    val preferFavourites: Boolean,
    val avoidRecent: Boolean,
)
