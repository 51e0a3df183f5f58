/*
 * Serializable payload carrying a single phone number string.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class PhoneNumberDto(
    public val phoneNumber: String,
)
