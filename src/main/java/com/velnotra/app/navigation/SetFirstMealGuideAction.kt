package com.velnotra.app.navigation

import com.velnotra.data.onboarding.OnboardingStore
import com.velnotra.model.session.Me
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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

/** The coach guide ended: the first-meal guide is off for this user. */
internal fun coachGuideTap(scope: CoroutineScope, onboarding: OnboardingStore, me: Me) {
    scope.launch { SetFirstMealGuideAction(onboarding, me)() }
}

internal suspend fun guideFlow(onboarding: OnboardingStore, me: Me) = SetFirstMealGuideAction(onboarding, me)()
