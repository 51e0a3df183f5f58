/*
 * Maps admin share statuses to their wire strings and serializes them through a shared
 * WireEnumSerializer, which receives every entry plus UNKNOWN.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

/**
 * Status of a share as reported to admins.
 */
@Serializable(with = ShareAdminStatusDto.Serializer::class)
enum class ShareAdminStatusDto(override val wire: String) : WireEnum {
    ACTIVE("ACTIVE"),
    EXPIRED("EXPIRED"),
    REVOKED("REVOKED"),
    UNKNOWN("");

    /**
     * Returning the wire value makes interpolation print the wire string, e.g. "REVOKED".
     */
    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<ShareAdminStatusDto>(
        "ShareAdminStatusDto", ShareAdminStatusDto.entries.toTypedArray(), UNKNOWN,
    )
}
