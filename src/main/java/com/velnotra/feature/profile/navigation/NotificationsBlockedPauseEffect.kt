/*
 * Gives a resume/pause lifecycle effect its pause-or-dispose result, one that does no cleanup
 * work.
 */
package com.velnotra.feature.profile.navigation

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class NotificationsBlockedPauseEffect(private val scope: LifecycleResumePauseEffectScope) : LifecyclePauseOrDisposeEffectResult {
   /**
    * Runs when the lifecycle pauses or the effect leaves composition.
    */
   override fun runPauseOrOnDisposeEffect() {
      // Nothing to undo on pause or dispose.
   }
}
