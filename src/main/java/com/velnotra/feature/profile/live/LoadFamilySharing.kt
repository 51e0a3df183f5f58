package com.velnotra.feature.profile.live

import com.velnotra.model.result.Outcome

import kotlinx.coroutines.flow.update

/**
 * Loads the food-data sharing preferences into the model. A failure leaves the
 * model unchanged.
 */
internal suspend fun ProfileViewModel.loadFamilySharing() {
    // A success whose value is null also leaves sharing unchanged.
    when (val result = sharing.sharing()) {
        is Outcome.Success ->
            result.value?.let { preferences -> model.update { it.copy(sharing = preferences) } }
        is Outcome.Failure -> Unit
    }
}
