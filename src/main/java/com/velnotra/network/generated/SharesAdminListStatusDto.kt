/*
 * Status filter for the share list, carried on the wire as its wire string.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = SharesAdminListStatusDto.Serializer::class)
enum class SharesAdminListStatusDto(override val wire: String) : WireEnum {
  ACTIVE("ACTIVE"),
  EXPIRED("EXPIRED"),
  REVOKED("REVOKED"),
  ALL("ALL"),
  UNKNOWN(""),
  ;

  /**
   * Returning wire makes any toString-based formatting, such as a query value, emit the wire
   * string.
   */
  override fun toString(): String = wire

  /**
   * Delegates to the shared WireEnum serializer over all entries, with UNKNOWN as the fallback.
   */
  object Serializer : WireEnumSerializer<SharesAdminListStatusDto>(
      serialName = "SharesAdminListStatusDto",
      values = entries.toTypedArray(),
      unknown = UNKNOWN,
  )
}
