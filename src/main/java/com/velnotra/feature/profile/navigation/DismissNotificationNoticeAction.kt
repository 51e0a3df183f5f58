/*
 * Adapts the notifications view model's dismissNotice into a plain no-argument function for UI
 * callbacks.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.NotificationsViewModel

internal class DismissNotificationNoticeAction(private val vm: NotificationsViewModel) : () -> Unit {
    override fun invoke() {
        vm.dismissNotice()
    }
}
