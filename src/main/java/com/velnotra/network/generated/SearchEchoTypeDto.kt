/*
 * Search result types, each carrying the wire string used when the enum is serialized through
 * WireEnumSerializer.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = SearchEchoTypeDto.Serializer::class)
enum class SearchEchoTypeDto(override val wire: String) : WireEnum {
  MY_RECIPE("MY_RECIPE"),
  CURATED_RECIPE("CURATED_RECIPE"),
  DISH("DISH"),
  INGREDIENT("INGREDIENT"),
  MENU("MENU"),
  CREATOR("CREATOR"),
  UNKNOWN("");

  /**
   * toString yields the wire string, not the constant name.
   */
  override fun toString(): String = wire

  /**
   * Receives every constant plus UNKNOWN; the annotation on the enum selects this serializer.
   */
  object Serializer : WireEnumSerializer<SearchEchoTypeDto>("SearchEchoTypeDto", SearchEchoTypeDto.values(), UNKNOWN)
}
