package com.velnotra.designsystem.component.onboarding

import androidx.compose.runtime.DisposableEffectResult

/**
 * 조각이 사라질 때 가이드에서 그 말풍선을 지운다.
 */
internal class CoachMarkDisposable(
    private val guide: CoachGuide,
    private val key: String,
) : DisposableEffectResult {
    /**
     * Removing on dispose keeps a vanished piece from staying the leader.
     */
    override fun dispose() {
        guide.remove(key)
    }
}
