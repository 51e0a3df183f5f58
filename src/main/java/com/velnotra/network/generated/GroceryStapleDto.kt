package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/** A grocery staple definition. */
@Serializable
data class GroceryStapleDto(
    val id: String,
    val name: String,
    val unit: String?,
)
