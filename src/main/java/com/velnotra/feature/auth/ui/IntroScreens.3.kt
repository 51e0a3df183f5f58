package com.velnotra.feature.auth.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Pager scroll launches used by the intro screen's controls.
private fun CoroutineScope.launchIntroPageScroll(state: PagerState, index: Int) {
    // Each call starts its own coroutine and returns at once, so the caller never waits for the
    // scroll, and rapid taps can launch several scrolls.
    launch { animateToIntroPage(state, index) }
}

private fun CoroutineScope.launchIntroPageNext(state: PagerState, pageCount: Int) {
    launch { animateToIntroPageNext(state, pageCount) }
}

private fun CoroutineScope.launchIntroPageLast(state: PagerState) {
    launch { animateToIntroPageLast(state) }
}

/**
 * Declared on BoxScope, so it can only be called from inside a Box's content.
 */
@Composable
fun BoxScope.InviteHelpSheet(
    isVisible: Boolean,
    onDismiss: () -> Unit,
    onPaste: (() -> Unit)? = null,
) {
    VelnoTraModalSheet(
        isVisible = isVisible,
        onDismiss = onDismiss,
        title = stringResource(R.string.invite_help_title),
        footer = {
            Column(
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                horizontalAlignment = Alignment.Start,
            ) {
                // Acknowledging only closes the sheet and never triggers the paste handler.
                VelnoTraButton(
                    text = stringResource(R.string.invite_help_got_it),
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(),
                )
                // The paste button appears only when a handler is given; with null, the
                // acknowledge button is the only action.
                if (onPaste != null) {
                    // The click calls onDismiss before onPaste, so the sheet has already been
                    // asked to close when the paste handler runs.
                    VelnoTraButton(
                        text = stringResource(R.string.invite_help_paste),
                        onClick = { onDismiss(); onPaste() },
                        modifier = Modifier.fillMaxWidth(),
                        style = ButtonStyle.Secondary,
                        leadingIcon = VelnoTraIcons.link,
                    )
                }
            }
        },
        skipPartiallyExpanded = true,
    ) {
        InviteHelp()
    }
}

@Composable
private fun InviteHelp() {
    Column(
        modifier = Modifier.padding(bottom = VelnoTraTheme.spacing.md),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.invite_help_phone),
            style = VelnoTraTheme.typography.body,
            color = VelnoTraTheme.colors.textSecondary,
        )
        Text(
            text = stringResource(R.string.invite_help_email),
            style = VelnoTraTheme.typography.body,
            color = VelnoTraTheme.colors.textSecondary,
        )
    }
}
