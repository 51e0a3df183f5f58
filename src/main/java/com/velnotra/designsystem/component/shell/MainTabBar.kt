package com.velnotra.designsystem.component.shell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Navigation seam: app-shared tab-bar state. The shell provides how to switch tabs and which
 *  hubs show a notification dot; defaults are no-ops. */
val LocalTabNavigator = staticCompositionLocalOf<(MainTab) -> Unit> { { } }
/**
 * compositionLocalOf recomposes only readers when the dot set changes; the navigator uses
 * staticCompositionLocalOf, which recomposes the whole subtree.
 */
val LocalTabDots = compositionLocalOf<Set<MainTab>> { emptySet() }

/**
 * Optional content composed above the offline strip and the tab bar.
 */
val LocalTabBarAccessory = staticCompositionLocalOf<(@Composable () -> Unit)?> { null }

/**
 * The *provider*: composes [VelnoTraTabBar] with the hubs' offline flag + app tab-nav/dot state,
 * under the optional accessory.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MainTabBar(active: MainTab, modifier: Modifier = Modifier, resting: Boolean = false) {
    // Hide the whole bar (strip + tab row) while the keyboard is up.
    if (WindowInsets.isImeVisible) return

    // Null means nothing is composed above the strip.
    val sheet = LocalTabBarAccessory.current

    // Children stack top to bottom: accessory, offline strip, tab row.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        sheet?.invoke()
        OfflineStrip(visible = LocalOffline.current)
        VelnoTraTabBar(
            selected = active,
            onSelect = LocalTabNavigator.current,
            flat = resting,
            badgedTabs = LocalTabDots.current,
        )
    }
}
