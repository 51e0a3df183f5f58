package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/** A list of grocery staple definitions with its count. */
@Serializable
data class GroceryStapleListDto(
    val items: List<GroceryStapleDto>,
    val count: Int,
)
