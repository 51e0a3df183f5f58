/*
 * Triggers the shared recipe view model's load each time this no-argument callback is invoked.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.SharedRecipeViewModel

internal class LoadSharedRecipeAction(private val vm: SharedRecipeViewModel) : () -> Unit {
    override fun invoke() {
        vm.load()
    }
}
