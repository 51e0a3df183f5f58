/*
 * Holds sample column content for EmptyState, with every onClick left as a no-op so the layouts
 * can be shown without handlers. The first lambda builds a state with a single primary action. The
 * second places that first lambda inside a VelnoTraPanel, then adds a Hero-size state with both
 * primary and secondary actions. Both lambdas have a ColumnScope receiver, so they can only run as
 * the content of a column-style container.
 */
package com.velnotra.designsystem.component.feedback

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.icon.VelnoTraIcons

object ComposableSingletons_EmptyStateKt {
    /**
     * Leaves size unset, so EmptyState uses whatever default it declares; only primaryAction is
     * given.
     */
    internal val `lambda-1` : @Composable ColumnScope.() -> Unit = {
        EmptyState(
            icon = VelnoTraIcons.utensils,
            title = "Nothing planned yet",
            body = "Breakfast, lunch and dinner appear here as soon as you plan them.",
            primaryAction = EmptyAction(
                label = "Plan today's meals",
                onClick = {
                },
                icon = VelnoTraIcons.plus,
            ),
        )
    }

    /**
     * Stacks three children in the caller's column in this order: the panel holding lambda-1, the
     * Hero state with two actions, then a Box with no content and zero padding.
     */
    internal val `lambda-2` : @Composable ColumnScope.() -> Unit = {
        VelnoTraPanel(
            content = `lambda-1`,
        )
        EmptyState(
            icon = VelnoTraIcons.basket,
            title = "Your list is empty",
            body = "Pull this week's meals in and VelnoTra gathers what they need.",
            size = EmptyStateSize.Hero,
            primaryAction = EmptyAction(
                label = "Build from this week's plan",
                onClick = {
                },
                icon = VelnoTraIcons.listCheck,
            ),
            secondaryAction = EmptyAction(
                label = "Add an item yourself",
                onClick = {
                },
                icon = VelnoTraIcons.plus,
            ),
        )
        Box(
            modifier = Modifier.padding(PaddingValues(0.dp)),
        )
    }
}
