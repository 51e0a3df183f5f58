/*
 * Adapts the profile view model's refresh into a suspend effect block that ignores its scope.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.ProfileViewModel
import kotlinx.coroutines.CoroutineScope

internal class ProfileRefreshEffect(private val vm: ProfileViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.refresh()
    }
}
