/*
 * Forwards a pull-to-refresh gesture callback to the profile view model's pullToRefresh method.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.ProfileViewModel

internal class PullToRefreshAction(private val vm: ProfileViewModel) : () -> Unit {
    override fun invoke() {
        vm.pullToRefresh()
    }
}
