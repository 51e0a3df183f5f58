/*
 * Wraps the profile view model's signOut as a no-argument callback object.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.ProfileViewModel

internal class SignOutAction(private val vm: ProfileViewModel) : () -> Unit {
    override fun invoke() {
        vm.signOut()
    }
}
