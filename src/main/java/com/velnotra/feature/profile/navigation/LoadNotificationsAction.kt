/*
 * Triggers the notifications view model's load each time this no-argument callback is invoked.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.NotificationsViewModel

internal class LoadNotificationsAction(private val vm: NotificationsViewModel) : () -> Unit {
    override fun invoke() {
        vm.load()
    }
}
