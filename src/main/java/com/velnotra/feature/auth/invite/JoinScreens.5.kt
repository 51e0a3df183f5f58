package com.velnotra.feature.auth.invite

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.onboarding.UnderlinedLink
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.feature.auth.R

// List item of the verifying step: the "type the code" fallback and the resend button.
@Composable
private fun LazyItemScope.VerifyingStep(state: JoinUiState, actions: JoinActions, colors: VelnoTraColors) {
    // Full-width column so the centred children line up inside the gutter.
    Column(
        modifier = Modifier.gutter().fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // While the code is being typed, the fallback controls are hidden.
        if (!state.typing) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    stringResource(R.string.join_text_not_arriving),
                    style = VelnoTraTheme.typography.caption,
                    color = colors.textSecondary,
                    textAlign = TextAlign.Center,
                )
                // Sits on the same row, right after the caption.
                UnderlinedLink(
                    text = stringResource(R.string.join_type_code),
                    onClick = actions.onTypeCode,
                )
            }
        }
        // Checked apart from typing, so the resend button can still show while the code is being
        // typed.
        if (state.canResend) {
            // Stays visible while busy but disabled, so repeated taps cannot fire onResend until
            // busy clears.
            VelnoTraButton(
                stringResource(R.string.signin_new_code),
                actions.onResend,
                Modifier.fillMaxWidth(),
                ButtonStyle.Secondary,
                icon = VelnoTraIcons.Refresh,
                enabled = !state.busy,
            )
        }
    }
}

/**
 * Screen for switching numbers. System back calls onPutAway, not onDismiss; onDismiss only reaches
 * the list content.
 */
@Composable
fun JoinSwitchNumberScreen(
    state: JoinUiState,
    modifier: Modifier = Modifier,
    actions: JoinActions = JoinActions(),
    onDismiss: () -> Unit = {},
) {
    // Theme spacing is read here, during composition, and handed down as a plain value.
    val spacing = VelnoTraTheme.spacing
    val inviter = state.inviter

    // Back from switching numbers puts the setup away.
    BackHandler(onBack = { actions.onPutAway() })

    VelnoTraScaffold(modifier = modifier) { outer ->
        ScreenColumn(outer) {
            // Passes the column's receiver scope so the list content can add its items to it.
            switchNumberListContent(state, actions, spacing, inviter, onDismiss, this)
        }
    }
}
