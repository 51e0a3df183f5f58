/*
 * Pairs a meal's id and name for nesting inside a cook session.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class CookSessionMealDto(
    val id: String,
    val name: String,
)
