package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toDomain
import com.velnotra.model.family.NotificationSetting
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.NotificationPreferenceUpdateItemDto
import com.velnotra.network.generated.NotificationTypeDto
import com.velnotra.network.generated.UpdateNotificationPreferencesDto

/**
 * [NotificationSettingsRepository] implementation backed by the notifications API.
 *
 * `set` sends a partial update keyed by `type`, and the list the server answers with is
 * mapped to the domain and returned by [settings]/[set].
 *
 * The wire type is a closed enum ([NotificationTypeDto]); the domain type is an open string.
 * A type this build does not know cannot be addressed at the wire, so it surfaces as a
 * [DataError] instead of being sent.
 */
class NetworkNotificationSettingsRepository(network: VelnoTraNetwork) : NotificationSettingsRepository {
    private val api = network.notifications

    /**
     * Every response item is mapped, and none is filtered out.
     */
    override suspend fun settings(): Outcome<List<NotificationSetting>> = request(
        { api.notificationsPreferences() },
        { dto -> dto.items.map { it.toDomain() } },
    )

    /**
     * Type matching is an exact, case-sensitive comparison with each entry's wire value. A miss
     * returns Failure before any network call and puts the rejected type under the "type" key.
     */
    override suspend fun set(
        type: String,
        pushEnabled: Boolean,
    ): Outcome<List<NotificationSetting>> {
        // Only a known, non-UNKNOWN wire type can be sent; anything else is rejected locally.
        val wire = NotificationTypeDto.entries
            .firstOrNull { it.wire == type && it != NotificationTypeDto.UNKNOWN }
            ?: return Outcome.Failure(
                DataError.Rejected(
                    "NOTIFICATION_TYPE_UNKNOWN",
                    "",
                    textDetails = mapOf("type" to type),
                ),
            )

        // The body holds one item, so only this type is updated. The result is mapped from the
        // response items, not merged locally.
        return request(
            { api.notificationsUpdatePreferences(UpdateNotificationPreferencesDto(listOf(NotificationPreferenceUpdateItemDto(wire, pushEnabled)))) },
            { dto -> dto.items.map { it.toDomain() } },
        )
    }
}
