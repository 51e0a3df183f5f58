/*
 * Lets UI pass a callback object that calls the profile view model's dismissNotice.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.ProfileViewModel

internal class DismissNoticeAction(private val vm: ProfileViewModel) : () -> Unit {
    override fun invoke() {
        vm.dismissNotice()
    }
}
