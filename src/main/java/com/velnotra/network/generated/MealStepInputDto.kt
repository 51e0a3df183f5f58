/*
 * Request body for one meal step: text is required, while photoId and uploadId default to null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class MealStepInputDto(
    val text: String,
    val photoId: String? = null,
    val uploadId: String? = null,
)
