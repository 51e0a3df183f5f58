/*
 * Wraps a list of recipe summary objects in one serializable class.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * The serialized object has one key, items, which holds that list.
 */
@Serializable
data class ReceivedRecipeListDto(
    val items: List<ReceivedRecipeSummaryDto>
)
