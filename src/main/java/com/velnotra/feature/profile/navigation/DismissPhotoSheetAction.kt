/*
 * Wraps the profile view model's dismissPhotoSheet as a no-argument function object for callbacks.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.ProfileViewModel

internal class DismissPhotoSheetAction(private val vm: ProfileViewModel) : () -> Unit {
    override fun invoke() {
        vm.dismissPhotoSheet()
    }
}
