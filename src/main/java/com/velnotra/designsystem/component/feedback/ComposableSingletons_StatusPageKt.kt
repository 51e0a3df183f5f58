/*
 * Holds two FailedPage samples that differ only in cause, Offline versus Unexpected. Both are
 * retryable and pass no-op retry and back callbacks, so neither one reloads or navigates.
 */
package com.velnotra.designsystem.component.feedback

import androidx.compose.runtime.Composable
import com.velnotra.model.result.FailureCause

object ComposableSingletons_StatusPageKt {
    internal val `lambda-1` : @Composable () -> Unit = {
        FailedPage(
            cause = FailureCause.Offline,
            title = "",
            body = "",
            retryable = true,
            onRetry = { },
            onBack = { },
        )
    }

    internal val `lambda-2` : @Composable () -> Unit = {
        FailedPage(
            cause = FailureCause.Unexpected,
            title = "",
            body = "",
            retryable = true,
            onRetry = { },
            onBack = { },
        )
    }
}
