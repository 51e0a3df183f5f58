/*
 * Wraps the profile view model's dismissSignOut as a no-argument callback function object.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.ProfileViewModel

internal class DismissSignOutAction(private val vm: ProfileViewModel) : () -> Unit {
    override fun invoke() {
        vm.dismissSignOut()
    }
}
