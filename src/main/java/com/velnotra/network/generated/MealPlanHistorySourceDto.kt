/*
 * Lists the sources a meal plan history entry can come from, each with its wire string;
 * serialization goes through WireEnumSerializer, which gets every entry and UNKNOWN as its
 * fallback.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = MealPlanHistorySourceDto.Serializer::class)
public enum class MealPlanHistorySourceDto(
  override val wire: String,
) : WireEnum {
  DIRECT("DIRECT"),
  SUGGESTION_ACCEPTED("SUGGESTION_ACCEPTED"),
  PROPOSAL("PROPOSAL"),
  /**
   * Fallback for wire values this client doesn't model. See WireEnumSerializer.
   */
  UNKNOWN(""),
  ;

  /**
   * Returns the wire string instead of the constant name.
   */
  public override fun toString(): String = wire

  internal object Serializer : WireEnumSerializer<MealPlanHistorySourceDto>(
    "MealPlanHistorySourceDto",
    entries.toTypedArray(),
    UNKNOWN,
  )
}
