package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/** One grocery group with its items. */
@Serializable
data class GroceryGroupDto(
    val key: String,
    val label: String,
    val items: List<GroceryItemDto>,
)
