/*
 * Serializable stock photo record; description and photographerUrl are the only fields allowed
 * null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class StockPhotoDto(
    val id: String,
    val thumbUrl: String,
    val description: String?,
    val photographer: String,
    val photographerUrl: String?,
    val pageUrl: String,
)
