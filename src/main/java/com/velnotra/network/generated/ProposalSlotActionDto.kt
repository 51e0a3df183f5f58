/*
 * Enum of slot actions keyed by wire strings, serialized through a shared WireEnum serializer that
 * is given all entries and a fallback.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

/**
 * Action for a proposal slot; unrecognised wire values decode to [UNKNOWN].
 */
@Serializable(with = ProposalSlotActionDto.Serializer::class)
enum class ProposalSlotActionDto(override val wire: String) : WireEnum {
  FILL("FILL"),
  SKIP("SKIP"),
  UNKNOWN("");
  object Serializer : WireEnumSerializer<ProposalSlotActionDto>(
    "ProposalSlotActionDto",
    ProposalSlotActionDto.entries.toTypedArray(),
    ProposalSlotActionDto.UNKNOWN,
  )

  /**
   * Returning wire keeps the string form equal to the serialized value.
   */
  override fun toString(): String = wire
}
