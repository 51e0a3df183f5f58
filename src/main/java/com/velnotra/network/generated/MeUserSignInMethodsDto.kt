/*
 * Maps each sign-in method string in the wire format to an enum constant, decoding through
 * WireEnumSerializer so that values outside the listed constants become UNKNOWN instead of
 * failing.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = MeUserSignInMethodsDto.Serializer::class)
enum class MeUserSignInMethodsDto(override val wire: String) : WireEnum {
    GOOGLE("GOOGLE"),
    PHONE("PHONE"),
    EMAIL("EMAIL"),
    UNKNOWN("");

    /**
     * String conversion yields the wire value rather than the constant name.
     */
    override fun toString(): String = wire

    // Unrecognised wire values decode to UNKNOWN.
    object Serializer : WireEnumSerializer<MeUserSignInMethodsDto>(
        "MeUserSignInMethodsDto",
        entries.toTypedArray(),
        MeUserSignInMethodsDto.UNKNOWN,
    )
}
