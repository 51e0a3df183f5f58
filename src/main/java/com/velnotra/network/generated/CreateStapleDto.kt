package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/** A new grocery staple; only name is required. */
@Serializable
data class CreateStapleDto(
    val name: String,
    val unit: String? = null,
)
