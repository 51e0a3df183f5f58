package com.velnotra.designsystem.component.onboarding

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Rect
import com.velnotra.designsystem.component.shell.MainTab

/**
 * Live registry of the shell's bottom-tab bounds, reported by the tab
 * composables themselves. Missing entries are possible when a tab has not
 * been reported yet.
 */
class TourAnchors {
    internal val tabs: SnapshotStateMap<MainTab, Rect> = mutableStateMapOf()

    /** Records a tab's measured bounds, writing only when they changed. */
    fun report(tab: MainTab, bounds: Rect) {
        // Equal bounds are skipped so readers of tabs do not recompose on each unchanged layout
        // pass.
        if (tabs[tab] != bounds) tabs[tab] = bounds
    }
}
