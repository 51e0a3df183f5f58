/*
 * Holds composable lambdas that render a SwipeActionsRow with two actions over a single line of
 * text. alooParathaLambda is created once and passed as the row's content, the row starts open,
 * and every handler is empty.
 */
package com.velnotra.designsystem.component.foundation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.velnotra.designsystem.icon.VelnoTraIcons

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsSwipeActionsKt {
    val alooParathaLambda: @Composable () -> Unit = compose@{
        // fillMaxWidth gives the text the full row width, and Color.Unspecified makes Text fall
        // back to its style or the local content color.
        Text(text = "Aloo paratha", modifier = Modifier.fillMaxWidth(), color = Color.Unspecified)
    }

    val swipeActionsRowPreviewLambda: @Composable ColumnScope.() -> Unit = {
        SwipeActionsRow(
            actions = listOf(
                SwipeAction(label = "Edit", icon = VelnoTraIcons.pencil, onClick = {}),
                SwipeAction(label = "Delete", icon = VelnoTraIcons.trash, tone = SwipeActionTone.Danger, onClick = {}),
            ),
            startOpen = true,
            onOpenChange = {},
            content = alooParathaLambda,
        )
    }
}
