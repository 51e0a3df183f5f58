/*
 * Serializable id and name pair referencing a category in network payloads.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class CategoryRefDto(
    val id: String,
    val name: String,
)
