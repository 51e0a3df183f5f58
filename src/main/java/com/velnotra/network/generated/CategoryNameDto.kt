/*
 * Serializable payload carrying only a category name, with no id or count.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class CategoryNameDto(
    val name: String,
)
