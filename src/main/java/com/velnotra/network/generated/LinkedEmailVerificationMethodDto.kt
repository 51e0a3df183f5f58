/*
 * Lists the ways a linked email was verified, with each entry holding its wire string, and routes
 * kotlinx serialization through a WireEnumSerializer built from all entries.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = LinkedEmailVerificationMethodDto.Serializer::class)
enum class LinkedEmailVerificationMethodDto(override val wire: String) : WireEnum {
    EMAIL_OTP("EMAIL_OTP"),
    GOOGLE("GOOGLE"),
    EMAIL_SIGN_IN("EMAIL_SIGN_IN"),
    UNKNOWN("");

    /**
     * Printing an entry gives its wire text, so EMAIL_OTP prints as EMAIL_OTP.
     */
    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<LinkedEmailVerificationMethodDto>(
        serialName = "LinkedEmailVerificationMethodDto",
        values = entries.toTypedArray(),
        unknown = UNKNOWN,
    )
}
