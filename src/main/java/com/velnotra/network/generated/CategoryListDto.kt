/*
 * Wraps CategoryDto entries so they serialize as an object holding an "items" array.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class CategoryListDto(
    val items: List<CategoryDto>,
)
