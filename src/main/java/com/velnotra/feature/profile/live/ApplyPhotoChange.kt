package com.velnotra.feature.profile.live

import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.titleThenBody
import com.velnotra.model.result.Outcome
import com.velnotra.model.session.Me

import kotlinx.coroutines.flow.update

/**
 * Applies a photo change to the current [Me], then clears the busy flag and stores
 * either the returned profile or the error text.
 */
private suspend fun ProfileViewModel.applyPhotoChange(change: suspend (Me) -> Outcome<Me>) {
    // Read once before the suspending change, so later model updates don't reach what change
    // receives.
    val me = model.value.me
    val outcome = change(me)
    // A Success carrying null clears me, while a Failure keeps me and only sets errorText.
    model.update { model ->
        when (outcome) {
            is Outcome.Success -> model.copy(me = outcome.value, photoBusy = false)
            is Outcome.Failure ->
                model.copy(photoBusy = false, notice = ErrorCopy.describe(outcome.error).titleThenBody())
        }
    }
}
