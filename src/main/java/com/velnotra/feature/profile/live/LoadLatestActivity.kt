package com.velnotra.feature.profile.live

import com.velnotra.model.result.Outcome

import kotlinx.coroutines.flow.update

/** Loads the latest activity event into the model and marks it as loaded. */
internal suspend fun ProfileViewModel.loadLatestActivity() {
    // A failure leaves activityLoaded and activity as they were.
    when (val meal = feed.latest()) {
        is Outcome.Success -> model.update { it.copy(activity = meal.value, activityLoaded = true) }
        is Outcome.Failure -> Unit
    }
}
