/*
 * Loads notification settings into the model; a failure or a null success value leaves the model
 * untouched.
 */
package com.velnotra.feature.profile.live

import com.velnotra.model.result.Outcome

import kotlinx.coroutines.flow.update

internal suspend fun ProfileViewModel.loadNotificationSettings() {
    when (val result = notifications.load()) {
        is Outcome.Success ->
            result.value?.let { settings -> model.update { it.copy(notifications = settings) } }
        is Outcome.Failure -> Unit
    }
}
