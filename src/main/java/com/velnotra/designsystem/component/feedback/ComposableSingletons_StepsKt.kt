/*
 * Builds sample setup and discussion content: three numbered step rows, a quote card and a comment
 * row. The final lambda stacks a panel holding the steps, then the QuoteCard, then a second panel
 * holding the comment, each placed in the caller's column.
 */
package com.velnotra.designsystem.component.feedback

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel

object ComposableSingletons_StepsKt {
    internal val `lambda-1` : @Composable ColumnScope.() -> Unit = {
        SetupStepRow(
            step = 1,
            text = "Create your family",
            state = StepState.Done,
        )
        VelnoTraDivider()
        SetupStepRow(
            step = 2,
            text = "Add your first recipe",
            state = StepState.Next,
        )
        VelnoTraDivider()
        SetupStepRow(
            step = 3,
            text = "Plan this week's meals",
            state = StepState.Todo,
        )
    }

    internal val `lambda-2` : @Composable ColumnScope.() -> Unit = {
        CommentRow(
            author = "Meera",
            time = "40 min ago",
            text = "Works for me, rajma can move to Thursday.",
        )
    }

    /**
     * The first panel sets only 20dp of horizontal padding, which leaves its vertical padding at
     * zero; the comment panel keeps VelnoTraPanel's default contentPadding.
     */
    internal val `lambda-3` : @Composable ColumnScope.() -> Unit = {
        VelnoTraPanel(
            contentPadding = PaddingValues(
                horizontal = 20.dp,
            ),
            content = `lambda-1`,
        )
        QuoteCard(
            text = "Rajma takes an hour today — pulao is quicker?",
        )
        VelnoTraPanel(
            content = `lambda-2`,
        )
    }
}
