package com.velnotra.designsystem.component.form

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * Preview content for the tabbed roller: three unlabelled pages and eight items.
 */
internal object `ComposableSingletons$TabbedRollerKt` {
    internal val `lambda$1846749255`: @Composable ColumnScope.() -> Unit = @Composable
        fun ColumnScope.() {
            // The three pages have empty titles, and page 0 is the first of them. The options run
            // from "1" to "8".
            TabbedRoller(
                tabs = List(3) { "" },
                selectedTab = 0,
                onTab = {},
                options = (1..8).map { it.toString() },
                selected = 2,
                onPick = {},
            )
        }
}
