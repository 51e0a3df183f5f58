/*
 * Request body for creating a share: only shareType and recipientEmail are required, and the other
 * fields default to null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class CreateShareDto(
    val shareType: CreateShareShareTypeDto,
    val mealId: String? = null,
    val date: String? = null,
    val recipientEmail: String,
    val expiresInDays: Int? = null,
)
