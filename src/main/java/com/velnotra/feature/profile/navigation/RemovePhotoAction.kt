/*
 * Wraps the profile view model's removePhoto as a no-argument callback object.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.ProfileViewModel

internal class RemovePhotoAction(private val vm: ProfileViewModel) : () -> Unit {
    override fun invoke() {
        vm.removePhoto()
    }
}
