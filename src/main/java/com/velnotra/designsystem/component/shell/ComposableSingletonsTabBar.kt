/*
 * Keeps the tab bar preview lambda as one shared value, which draws two bar states with no-op
 * selection callbacks.
 */
package com.velnotra.designsystem.component.shell

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * TabBar preview 에서 쓰는 composable lambda 를 싱글톤으로 보관하는 객체.
 */
internal object ComposableSingletonsTabBar {

    /**
     * Stacks two bars: plain Home first, then Grocery with badges shown and Recipes in
     * selectedTabs.
     */
    val tabBarPreviewContent: @Composable ColumnScope.() -> Unit = {
        VelnoTraTabBar(
            selected = MainTab.Home,
            onSelect = {},
        )
        VelnoTraTabBar(
            selected = MainTab.Grocery,
            onSelect = {},
            badgedTabs = setOf(MainTab.Recipes),
        )
    }
}
