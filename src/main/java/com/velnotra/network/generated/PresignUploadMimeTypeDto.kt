/*
 * Binds each upload MIME type to its wire string through WireEnum, and serializes via a
 * WireEnumSerializer given every entry plus UNKNOWN as its unknown value.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PresignUploadMimeTypeDto.Serializer::class)
public enum class PresignUploadMimeTypeDto(
  override public val wire: String,
) : WireEnum {
  IMAGE_JPEG("image/jpeg"),
  IMAGE_PNG("image/png"),
  IMAGE_WEBP("image/webp"),
  VIDEO_MP4("video/mp4"),
  UNKNOWN(""),
  ;

  /**
   * Returns the wire string, so interpolating IMAGE_PNG yields image/png rather than the constant
   * name.
   */
  override fun toString(): String = wire

  public object Serializer :
    WireEnumSerializer<PresignUploadMimeTypeDto>(
      serialName = "PresignUploadMimeTypeDto",
      values = entries.toTypedArray(),
      unknown = UNKNOWN,
    )
}
