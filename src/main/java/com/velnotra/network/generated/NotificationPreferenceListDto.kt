/*
 * Wraps the per-type notification preferences in one serializable payload.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class NotificationPreferenceListDto(
    val items: List<NotificationPreferenceDto>,
)
