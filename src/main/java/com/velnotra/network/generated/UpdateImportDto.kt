/*
 * Serializable update payload whose three integer fields default to null, so any of them may be
 * left out when decoding.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class UpdateImportDto(
    val prepTimeMinutes: Int? = null,
    val cookTimeMinutes: Int? = null,
    val servings: Int? = null,
)
