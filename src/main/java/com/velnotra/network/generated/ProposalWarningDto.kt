/*
 * Serializable warning with a required code and an optional, null-defaulting date.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class ProposalWarningDto(
    val code: String,
    val date: String? = null,
)
