/*
 * Holds fixed composable lambdas that build a sample list of three ListRow entries separated by
 * VelnoTraDivider. The badge and tag lambdas are created once on this object and shared by both
 * row lists, so panelContentLambda and listRowPreviewLambda pass the same instances to their rows.
 * Only listRowPreviewLambda wraps the rows in a VelnoTraPanel.
 */
package com.velnotra.designsystem.component.foundation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.velnotra.designsystem.component.chip.Tag
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.icon.VelnoTraIcons

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsListRowKt {
    /**
     * Held as a val so both row lists pass this one instance as the leading slot of their first
     * row.
     */
    val usersBadgeLambda: @Composable () -> Unit =
        @Composable { IconBadge(VelnoTraIcons.users) }

    val shareBadgeLambda: @Composable () -> Unit =
        @Composable { IconBadge(VelnoTraIcons.share) }

    val adminTagLambda: @Composable () -> Unit = compose@{ Tag(text = "Admin") }

    val logoutBadgeLambda: @Composable () -> Unit =
        @Composable { IconBadge(VelnoTraIcons.logout) }

    /**
     * Holds the same three rows as listRowPreviewLambda, but without the surrounding VelnoTraPanel.
     */
    val panelContentLambda: @Composable ColumnScope.() -> Unit = {
        ListRow(
            title = "The Kapoors",
            subtitle = "4 people · 1 invitation waiting",
            leading = usersBadgeLambda,
            onClick = {},
        )

        VelnoTraDivider()

        ListRow(
            title = "Family sharing",
            subtitle = "The Menons and the Nairs",
            leading = shareBadgeLambda,
            trailing = { adminTagLambda() },
            onClick = {},
        )

        VelnoTraDivider()

        ListRow(
            title = "Sign out",
            leading = logoutBadgeLambda,
            emphasis = RowEmphasis.Accent,
            onClick = {},
        )
    }

    /**
     * The rows are written out again here rather than reusing panelContentLambda, so any change to
     * a row must be made in both lists.
     */
    val listRowPreviewLambda: @Composable ColumnScope.() -> Unit = {
        VelnoTraPanel {
            ListRow(
                title = "The Kapoors",
                subtitle = "4 people · 1 invitation waiting",
                leading = usersBadgeLambda,
                onClick = {},
            )

            VelnoTraDivider()

            // This is the only row in either list that fills the trailing slot.
            ListRow(
                title = "Family sharing",
                subtitle = "The Menons and the Nairs",
                leading = shareBadgeLambda,
                trailing = { adminTagLambda() },
                onClick = {},
            )

            VelnoTraDivider()

            // The last row has no subtitle and is the only row in either list that sets emphasis,
            // here to RowEmphasis.Accent.
            ListRow(
                title = "Sign out",
                leading = logoutBadgeLambda,
                emphasis = RowEmphasis.Accent,
                onClick = {},
            )
        }
    }
}
