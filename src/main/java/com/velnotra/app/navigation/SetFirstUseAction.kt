package com.velnotra.app.navigation

import com.velnotra.data.onboarding.OnboardingStore
import com.velnotra.model.session.Me
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Writes the local first-use state for the signed-in user.
private class SetFirstUseAction(
    private val onboarding: OnboardingStore,
    private val me: Me,
) {
    suspend operator fun invoke() {
        // Keyed by the signed-in user's id; null is the value written.
        onboarding.setFirstUse(me.user.id, null)
    }
}

/** The first-look tour is done: no first-use step is left for this user. */
internal fun completeOnboarding(scope: CoroutineScope, store: OnboardingStore, me: Me) {
    scope.launch { SetFirstUseAction(store, me)() }
}

internal suspend fun saveOnboardingMe(store: OnboardingStore, me: Me) = SetFirstUseAction(store, me)()
