/*
 * Serializable entry that pairs a notification type with its push-enabled flag.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class NotificationPreferenceUpdateItemDto(
    val type: NotificationTypeDto,
    val pushEnabled: Boolean,
)
