package com.velnotra.domain.profile

import com.velnotra.data.repository.NotificationSettingsRepository
import com.velnotra.domain.error.AppRules
import com.velnotra.model.family.NotificationSetting
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome

/**
 * The per-type notification settings. [set] is a no-op on an unchanged value, and
 * a locked row refuses.
 */
class NotificationSettings(
    private val repository: NotificationSettingsRepository,
) {
    suspend fun load(): Outcome<List<NotificationSetting>> = repository.settings()

    /**
     * Set one push channel. Unknown type → NOT_FOUND; a locked row →
     * [AppRules.rejected]; an unchanged value → no write.
     */
    suspend fun set(
        current: List<NotificationSetting>,
        type: String,
        on: Boolean,
    ): Outcome<List<NotificationSetting>> {
        // An unknown type fails with NOT_FOUND and an empty message.
        val row = current.firstOrNull { it.type == type }
            ?: return Outcome.Failure(DataError.NotFound("NOT_FOUND", ""))
        // The lock is checked before the unchanged test, so a locked row refuses even when the
        // value would not change.
        if (row.locked) return Outcome.Failure(AppRules.rejected("NOTIFICATION_LOCKED"))
        // Returns the caller's list as given; nothing is re-read.
        if (row.pushEnabled == on) return Outcome.Success(current) // unchanged, no write
        return repository.set(type, on)
    }

    companion object {
        /** The current list with one type's push channel flipped, locked rows untouched. */
        fun optimistic(
            current: List<NotificationSetting>,
            type: String,
            on: Boolean,
        ): List<NotificationSetting> =
            current.map {
                // Mirrors set: a locked row keeps its value, and an unknown type leaves every row
                // unchanged.
                if (it.type == type && !it.locked) it.copy(pushEnabled = on) else it
            }
    }
}
