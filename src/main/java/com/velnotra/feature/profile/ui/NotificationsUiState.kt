package com.velnotra.feature.profile.ui

import com.velnotra.model.text.UiText

/**
 * The notification-settings screen's state.
 *
 * [groups] carries the preference groups. [systemBlocked] marks that
 * notifications are blocked by the system. [notice] is an optional message,
 * null when there is none.
 */
data class NotificationsUiState(
    val groups: List<NotificationGroup> = emptyList(),
    val status: ScreenStatus = ScreenStatus.Ready,
    val systemBlocked: Boolean = false,
    val notice: UiText? = null,
) {
    /**
     * Returns this state with the preference [key] set to [on].
     * [alwaysOn] rows never move.
     */
    fun toggled(
        key: String,
        on: Boolean,
    ): NotificationsUiState =
        copy(
            groups =
                groups.map { group ->
                    group.copy(
                        prefs =
                            group.prefs.map { pref ->
                                if (pref.key == key && !pref.alwaysOn) pref.copy(on = on) else pref
                            },
                    )
                },
        )
}
