/*
 * Forwards a notification key and its new enabled flag to the notifications view model's toggle.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.NotificationsViewModel

internal class ToggleNotificationAction(private val vm: NotificationsViewModel) : (String, Boolean) -> Unit {
    override fun invoke(key: String, enabled: Boolean) {
        vm.toggle(key, enabled)
    }
}
