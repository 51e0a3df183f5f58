/*
 * Serializable payload naming an upload's purpose, family id, MIME type and size in bytes.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class PresignUploadDto(
  public val purpose: PresignUploadPurposeDto,
  public val familyId: String,
  public val mimeType: PresignUploadMimeTypeDto,
  public val sizeBytes: Long,
)
