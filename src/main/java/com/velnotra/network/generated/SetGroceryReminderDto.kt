/*
 * Serializable payload pairing a reminder time string with the IDs of its recipients.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SetGroceryReminderDto(
    val remindAt: String,
    val recipientIds: List<String>,
)
