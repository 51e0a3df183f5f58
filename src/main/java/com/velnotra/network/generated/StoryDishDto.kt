/*
 * Serializable wrapper around a single required dish name string.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class StoryDishDto(
    val name: String,
)
