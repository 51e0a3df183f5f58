package com.velnotra.feature.profile.live

import com.velnotra.model.session.Me

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.update

/**
 * Mirrors each emitted [Me] into the model, as long as it carries a family.
 */
private suspend fun ProfileViewModel.collectMeFamily(me: Flow<Me>) {
    // Suspends until the flow completes; values without a family leave the model's me untouched.
    me.collect { incoming -> if (incoming.family != null) model.update { it.copy(me = incoming) }}
}
