/*
 * Triggers the activity view model's load whenever this callback object is invoked.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.ActivityViewModel

internal class LoadActivityAction(private val vm: ActivityViewModel) : () -> Unit {
    override fun invoke() {
        vm.load()
    }
}
