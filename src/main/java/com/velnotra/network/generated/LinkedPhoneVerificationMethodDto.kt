/*
 * Lists the ways a linked phone number was verified, with each entry holding its wire string, and
 * routes kotlinx serialization through a WireEnumSerializer built from all entries.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = LinkedPhoneVerificationMethodDto.Serializer::class)
enum class LinkedPhoneVerificationMethodDto(override val wire: String) : WireEnum {
    PHONE_OTP("PHONE_OTP"),
    PHONE_SIGN_IN("PHONE_SIGN_IN"),
    UNKNOWN("");

    /**
     * Printing an entry gives its wire text, so PHONE_OTP prints as PHONE_OTP.
     */
    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<LinkedPhoneVerificationMethodDto>(
        serialName = "LinkedPhoneVerificationMethodDto",
        values = entries.toTypedArray(),
        unknown = UNKNOWN,
    )
}
