/*
 * Serializable record of a linked email address, with its verification time and method.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class LinkedEmailDto(
    val email: String,
    val verifiedAt: String,
    val verificationMethod: LinkedEmailVerificationMethodDto,
)
