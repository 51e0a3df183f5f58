/*
 * Holds one composable lambda that stacks an Eyebrow in the accent text color and two
 * SectionHeader rows in a ColumnScope. The first header has an action label with an empty handler,
 * and the second has a subtitle instead.
 */
package com.velnotra.designsystem.component.foundation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.velnotra.designsystem.theme.VelnoTraTheme

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsTextKt {
    val textPreviewLambda: @Composable ColumnScope.() -> Unit = {
        Eyebrow(text = "Up next · Lunch", color = VelnoTraTheme.colors.accentText)
        SectionHeader(title = "Today's menu", actionLabel = "Full week", onAction = {})
        SectionHeader(title = "Ingredients", subtitle = "8 items")
    }
}
