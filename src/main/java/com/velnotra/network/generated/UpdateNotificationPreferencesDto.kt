/*
 * Serializable wrapper that holds notification preference update items as a single items list.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class UpdateNotificationPreferencesDto(
    val items: List<NotificationPreferenceUpdateItemDto>
)
