package com.velnotra.app.navigation

import com.velnotra.data.onboarding.OnboardingStore
import com.velnotra.model.session.Me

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
