/*
 * Lists aisle categories, each carrying the string used on the wire, and serializes them through a
 * WireEnumSerializer subclass.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = AisleDto.Serializer::class)
public enum class AisleDto(
  public override val wire: String,
) : WireEnum {
  PRODUCE("PRODUCE"),
  DAIRY("DAIRY"),
  BAKERY("BAKERY"),
  GRAINS("GRAINS"),
  SPICES("SPICES"),
  OTHER("OTHER"),
  UNKNOWN(""),
  ;

  override fun toString(): String = wire

  /**
   * Gives the serializer its name, every entry in declaration order, and UNKNOWN as a separate
   * argument.
   */
  public object Serializer :
    WireEnumSerializer<AisleDto>("AisleDto", AisleDto.entries.toTypedArray(), AisleDto.UNKNOWN)
}
