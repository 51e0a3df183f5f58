/*
 * Serializable body that names one stock photo by its id.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class UseStockPhotoDto(
  public val photoId: String,
)
