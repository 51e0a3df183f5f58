package com.velnotra.domain.profile

import com.velnotra.data.onboarding.FirstUseStep
import com.velnotra.data.onboarding.OnboardingStore
import com.velnotra.data.repository.AuthRepository
import com.velnotra.model.result.Outcome
import com.velnotra.model.session.SessionState
import kotlinx.coroutines.flow.first

/**
 * Runs [accept] to join a household and refreshes the signed-in user on success. When
 * [onboarding] is supplied and a user is signed in, the first-use step is set to ShareDemo
 * before joining; a failed join restores the previous step, so a retry re-prompts.
 */
suspend fun joinThenShowShareDemo(
    auth: AuthRepository,
    onboarding: OnboardingStore?,
    accept: suspend () -> Outcome<Unit>,
): Outcome<Unit> {
    val userId = (auth.session.value as? SessionState.SignedIn)?.me?.user?.id
    // Without a store or a signed-in user there is no step to record, so only the join and refresh
    // run.
    if (onboarding == null || userId == null) {
        val result = accept()
        if (result is Outcome.Success) auth.refreshMe()
        return result
    }
    // Read the step before overwriting it so a failed join can put it back; first() takes the
    // current value only.
    val previous = onboarding.firstUse(userId).first()
    onboarding.setFirstUse(userId, FirstUseStep.ShareDemo)
    val result = accept()
    when (result) {
        is Outcome.Success -> auth.refreshMe()
        is Outcome.Failure -> onboarding.setFirstUse(userId, previous)
    }
    return result
}
