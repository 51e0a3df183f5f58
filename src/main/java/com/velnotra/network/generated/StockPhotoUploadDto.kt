/*
 * Serializable wrapper holding one required, non-null uploadId string.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class StockPhotoUploadDto(
    val uploadId: String,
)
