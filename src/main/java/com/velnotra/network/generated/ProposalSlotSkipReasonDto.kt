/*
 * Names the reasons a proposal slot is skipped and maps each one to its wire string; the custom
 * serializer replaces the default enum encoding.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

/** Why a slot in a proposal is skipped. */
@Serializable(with = ProposalSlotSkipReasonDto.Serializer::class)
public enum class ProposalSlotSkipReasonDto(override val wire: String) : WireEnum {
  ALREADY_PLANNED("ALREADY_PLANNED"),
  ALREADY_EATEN("ALREADY_EATEN"),
  NOTHING_TO_SUGGEST("NOTHING_TO_SUGGEST"),
  CLEARED("CLEARED"),
  UNKNOWN("");

  override fun toString(): String = wire

  /**
   * Receives all five entries, with UNKNOWN also passed separately as the fallback argument.
   */
  internal object Serializer : WireEnumSerializer<ProposalSlotSkipReasonDto>("ProposalSlotSkipReasonDto",
      entries.toTypedArray(), UNKNOWN)
}
