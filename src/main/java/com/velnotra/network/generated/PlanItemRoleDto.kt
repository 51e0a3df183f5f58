/*
 * Plan item role enum that is serialized through its wire string rather than its constant name.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PlanItemRoleDto.Serializer::class)
public enum class PlanItemRoleDto(
  override val wire: String,
) : WireEnum {
  MAIN("MAIN"),
  SIDE("SIDE"),
  /**
   * Sentinel entry that is also handed to the serializer apart from the full entry list.
   */
  UNKNOWN(""),
  ;

  override fun toString(): String = wire

  public object Serializer : WireEnumSerializer<PlanItemRoleDto>(
      "PlanItemRoleDto", entries.toTypedArray(), UNKNOWN,
  )
}
