package com.velnotra.app.navigation

import com.velnotra.data.onboarding.OnboardingStore
import com.velnotra.model.session.Me

// Unsets the local first-meal-guide flag for the signed-in user.
private class SetFirstMealGuideAction(
    private val onboarding: OnboardingStore,
    private val me: Me,
) {
    suspend operator fun invoke() {
        // Writes false rather than toggling, so repeat calls leave the flag unset.
        onboarding.setFirstMealGuide(me.user.id, false)
    }
}
