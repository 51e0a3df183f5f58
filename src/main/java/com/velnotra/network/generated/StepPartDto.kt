package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Represents a part of a step with the given [title].
 */
@Serializable
data class StepPartDto(
    val title: String,
    val from: Int
)
