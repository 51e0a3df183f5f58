/*
 * Serializable holder for one string, sentAt, kept as unparsed text.
 */
package com.velnotra.network.generated

@kotlinx.serialization.Serializable
data class SignInLinkSentDto(
    val sentAt: String,
)
