/*
 * Serializable record of a linked phone number, with its verification time and method.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class LinkedPhoneDto(
    val phoneNumber: String,
    val verifiedAt: String,
    val verificationMethod: LinkedPhoneVerificationMethodDto,
)
