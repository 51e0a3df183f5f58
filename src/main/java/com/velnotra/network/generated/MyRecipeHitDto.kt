/*
 * Serializable recipe hit whose image URL and total minutes may be null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class MyRecipeHitDto(
    val id: String,
    val name: String,
    val imageUrl: String?,
    val totalMinutes: Int?,
)
