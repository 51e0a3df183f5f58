/*
 * Binds each upload purpose to its wire string through WireEnum, and serializes via a
 * WireEnumSerializer given every entry plus UNKNOWN as its unknown value.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PresignUploadPurposeDto.Serializer::class)
public enum class PresignUploadPurposeDto(
  override public val wire: String,
) : WireEnum {
  /**
   * Here, unlike the MIME type enum, each wire string repeats its constant name.
   */
  MEAL_IMAGE("MEAL_IMAGE"),
  RECIPE_SCAN("RECIPE_SCAN"),
  AVATAR("AVATAR"),
  STORY_VIDEO("STORY_VIDEO"),
  UNKNOWN(""),
  ;

  override fun toString(): String = wire

  public object Serializer :
    WireEnumSerializer<PresignUploadPurposeDto>(
      serialName = "PresignUploadPurposeDto",
      values = entries.toTypedArray(),
      unknown = UNKNOWN,
    )
}
