/*
 * A kotlinx serializable data class pairing a required scope and startDate with four optional
 * settings, each mapped to the JSON key in its SerialName.
 */
package com.velnotra.network.generated

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding input that omits any nullable field leaves it null through its default, while a missing
 * scope or startDate fails; startDate stays an unchecked string.
 */
@Serializable
data class CreatePlanProposalDto(

    @SerialName("scope")
    val scope: PlanProposalScopeDto,
    @SerialName("startDate")
    val startDate: kotlin.String,
    @SerialName("mealTypes")
    val mealTypes: List<MealTypeDto>? = null,
    @SerialName("keepPlanned")
    val keepPlanned: kotlin.Boolean? = null,
    @SerialName("preferFavourites")
    val preferFavourites: kotlin.Boolean? = null,
    @SerialName("avoidRecent")
    val avoidRecent: kotlin.Boolean? = null
)
