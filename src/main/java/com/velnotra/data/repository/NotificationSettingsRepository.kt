/*
 * Declares the suspend contract for reading and toggling per-type push notification settings, both
 * calls yielding the full settings list.
 */
package com.velnotra.data.repository

import com.velnotra.model.family.NotificationSetting
import com.velnotra.model.result.Outcome

/** Notification preference settings. */
interface NotificationSettingsRepository {
    suspend fun settings(): Outcome<List<NotificationSetting>>
    suspend fun set(type: String, pushEnabled: Boolean): Outcome<List<NotificationSetting>>
}
