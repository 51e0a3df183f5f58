package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * One check line: `index` is required, `line` is optional.
 */
@Serializable
data class MealCheckLineDto(
    val index: Int,
    val line: String? = null,
)
