/*
 * Serializable body carrying a single uploadId string field, with no other data.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class AddMealPhotoDto(
  public val uploadId: String,
)
