/*
 * Suspend effect that opens the invite when the family route's invite flag is set, guarded by a
 * shared state flag.
 */
package com.velnotra.feature.profile.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import kotlinx.coroutines.CoroutineScope

internal class OpenInviteOnce(private val entry: NavBackStackEntry, private val openInvite: () -> Unit, private val inviteRaised: MutableState<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Opens the invite only the first time the route requests it.
        if (entry.toRoute<FamilyRoute>().invite && !inviteRaised.value) {
            // The flag is raised before the callback runs, so a relaunched effect already sees it
            // set.
            inviteRaised.value = true
            openInvite.invoke()
        }
    }
}
