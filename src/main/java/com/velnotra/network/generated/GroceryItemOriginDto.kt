package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

/** Where a grocery item comes from: the meal plan, or added manually. */
@Serializable(with = GroceryItemOriginDto.Serializer::class)
enum class GroceryItemOriginDto(override val wire: String) : WireEnum {
  FROM_PLAN("FROM_PLAN"),
  MANUAL("MANUAL"),

  /** Fallback for an origin this client doesn't know. */
  UNKNOWN(""),
  ;

  /**
   * toString returns the wire value, so UNKNOWN prints as an empty string.
   */
  override fun toString(): String = wire

  /**
   * Every entry, UNKNOWN included, is passed in; UNKNOWN is also given as the fallback.
   */
  object Serializer : WireEnumSerializer<GroceryItemOriginDto>(
      "GroceryItemOriginDto",
      GroceryItemOriginDto.entries.toTypedArray(),
      UNKNOWN,
  )
}
