/*
 * Serializable meal cover input; all three fields are optional and default to null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class MealCoverInputDto(
    val stepNumber: Int? = null,
    val photoId: String? = null,
    val uploadId: String? = null
)
