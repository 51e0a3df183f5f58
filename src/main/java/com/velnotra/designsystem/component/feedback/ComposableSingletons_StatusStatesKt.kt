/*
 * Builds sample status content. The first lambda shows a LoadingState label. The second wraps that
 * lambda in a VelnoTraPanel, then follows it with an ErrorState and an InlineNotice, and all of
 * their callbacks are no-ops.
 */
package com.velnotra.designsystem.component.feedback

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.icon.VelnoTraIcons

object ComposableSingletons_StatusStatesKt {
    internal val `lambda-1` : @Composable ColumnScope.() -> Unit = {
        LoadingState(
            label = "Getting Tuesday’s plan",
        )
    }

    /**
     * The InlineNotice passes both a Button action and onDismiss, which makes it the one sample
     * here with two callbacks; the ErrorState has only onRetry.
     */
    internal val `lambda-2` : @Composable ColumnScope.() -> Unit = {
        VelnoTraPanel(
            content = `lambda-1`,
        )
        ErrorState(
            title = "You're offline",
            body = "Nothing was changed. Check your connection and try again.",
            onRetry = {
            },
        )
        InlineNotice(
            title = "Lunch changed",
            body = "Ananya changed it to Rice + Sambar, so yours wasn't saved.",
            icon = VelnoTraIcons.refresh,
            action = NoticeAction.Button(
                label = "Try again",
                onClick = {
                },
            ),
            onDismiss = {
            },
        )
    }
}
