package com.velnotra.app

import com.velnotra.model.session.Me
import java.time.Instant

// Records the story tip as watched now.
internal suspend fun markLiveStoryTipWatched(
    container: AppContainer,
    me: Me,
    storyId: String
) {
    // The time is taken at call time and keyed by the user's id.
    container.data.onboarding.markStoryTipWatched(me.user.id, storyId, Instant.now())
}
