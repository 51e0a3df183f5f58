package com.velnotra.feature.profile.live

import com.velnotra.model.session.Me
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.update

/**
 * Keeps the model's user in sync with the session, skipping users without a family.
 */
internal suspend fun FamilyViewModel.collectMe(meFlow: Flow<Me>) {
    // A null family keeps the previous user in the model. Collection suspends until meFlow
    // completes.
    meFlow.collect { me -> if (me.family != null) model.update { it.copy(me = me) } }
}
