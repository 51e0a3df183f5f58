/*
 * Wraps the profile view model's askSignOut as a no-argument callback object.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.ProfileViewModel

internal class AskSignOutAction(private val vm: ProfileViewModel) : () -> Unit {
    override fun invoke() {
        vm.askSignOut()
    }
}
