package com.velnotra.feature.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R

/**
 * Hosts the sheet in a full-size box on the theme background, since [FollowSheet] is a BoxScope extension.
 */
@Composable
fun FollowSheetPreview(state: FollowSheetUiState) {
    Box(modifier = Modifier.fillMaxSize().background(VelnoTraTheme.colors.background)) {
        FollowSheet(true, state = state, actions = FollowActions())
    }
}

/** Shown while a person loads: a skeleton, or an error message with a retry button when [failed]. */
@Composable
fun PersonLoadingScreen(
    failed: Boolean,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier goes only on the scaffold; inner content takes its horizontal inset
    // from gutter().
    VelnoTraScaffold(modifier = modifier) { padding ->
        ScreenColumn(padding, itemSpacing = VelnoTraTheme.spacing.lg) {
            item {
                // No title while the person is loading; the header sits in its own item, outside
                // the failed branch, so back stays available in both states.
                ScreenHeader("", onBack = onBack)
            }
            item {
                // This screen holds no retry state of its own: after onRetry the caller must pass
                // failed = false to bring the skeleton back.
                if (failed) {
                    Column(
                        modifier = Modifier.gutter(),
                        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                    ) {
                        Text(
                            stringResource(R.string.follow_person_failed),
                            color = VelnoTraTheme.colors.textSecondary,
                            style = VelnoTraTheme.typography.body,
                        )
                        // onRetry is passed straight through, so each press calls it again.
                        VelnoTraButton(
                            stringResource(R.string.follow_try_again),
                            onRetry,
                            style = ButtonStyle.Secondary,
                            size = ButtonSize.Medium,
                        )
                    }
                } else {
                    SkeletonGroup(stringResource(R.string.follow_loading_person), Modifier.gutter()) {
                    }
                }
            }
        }
    }
}
