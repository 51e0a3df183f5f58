/*
 * Marks whether a proposal slot was generated or edited, with UNKNOWN as an extra entry handed to
 * the shared wire-enum serializer.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

/** Whether a proposal slot was generated or edited. */
@Serializable(with = ProposalSlotOriginDto.Serializer::class)
public enum class ProposalSlotOriginDto(override val wire: String) : WireEnum {
  GENERATED("GENERATED"),
  EDITED("EDITED"),
  UNKNOWN("");

  /**
   * Returns the wire string, so EDITED prints as EDITED in templates and logs.
   */
  override fun toString(): String = wire

  internal object Serializer : WireEnumSerializer<ProposalSlotOriginDto>("ProposalSlotOriginDto",
      entries.toTypedArray(), UNKNOWN)
}
