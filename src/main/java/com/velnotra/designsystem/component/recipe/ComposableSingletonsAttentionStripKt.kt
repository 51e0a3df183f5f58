/*
 * Holds one column-scoped composable lambda that renders a single AttentionStrip with fixed text
 * and nothing else.
 */
package com.velnotra.designsystem.component.recipe

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/** Preview surface content for [AttentionStrip]. */
@Suppress("unused", "FunctionName")
internal val attentionStripPreview: @Composable ColumnScope.() -> Unit = @Composable {
    AttentionStrip(
        text = "",
    )
}
