/*
 * Serializable request body carrying a new family's name and timezone.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class CreateFamilyDto(
    val name: String,
    val timezone: String,
)
