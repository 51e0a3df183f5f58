/*
 * Holds one composable lambda that renders a single SortRow inside a ColumnScope, with fixed
 * summary and sort label text and an empty sort click handler.
 */
package com.velnotra.designsystem.component.foundation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsSortRowKt {
    val sortRowPreviewLambda: @Composable ColumnScope.() -> Unit = {
        SortRow(
            summary = "42 recipes · 3 new this week",
            sortLabel = "Newest",
            onSortClick = {},
        )
    }
}
