/*
 * Is a suspend function of a coroutine scope that records, through the onboarding store, that the
 * intro was seen.
 */
package com.velnotra.feature.auth

import com.velnotra.data.onboarding.OnboardingStore
import kotlinx.coroutines.CoroutineScope

/** Remembers that the intro has been seen. */
internal class MarkIntroSeen(
    private val onboarding: OnboardingStore,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        onboarding.markIntroSeen()
    }
}
