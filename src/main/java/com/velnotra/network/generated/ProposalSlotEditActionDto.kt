/*
 * Enumerates the actions that can be requested for one proposal slot, each tied to the string used
 * on the wire.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

/** A requested change to one slot of a proposal. */
@Serializable(with = ProposalSlotEditActionDto.Serializer::class)
public enum class ProposalSlotEditActionDto(override val wire: String) :
    WireEnum {
  FILL("FILL"),
  SKIP("SKIP"),
  REDRAW("REDRAW"),
  UNKNOWN("");

  override fun toString(): String = wire

  /**
   * Receives every entry and the serial name, with UNKNOWN passed on its own as the fallback
   * argument.
   */
  internal object Serializer :
      WireEnumSerializer<ProposalSlotEditActionDto>("ProposalSlotEditActionDto",
      entries.toTypedArray(), UNKNOWN)
}
