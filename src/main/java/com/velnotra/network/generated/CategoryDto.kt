/*
 * Serializable category record with id, name and active meal count; every field is required when
 * decoding.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class CategoryDto(
    val id: String,
    val name: String,
    val activeMealCount: Int,
)
