package com.velnotra.feature.auth.invite

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme

@Composable
fun JoinVerifyingScreen(
    state: JoinUiState,
    modifier: Modifier = Modifier,
    actions: JoinActions = JoinActions(),
) {
    val spacing = VelnoTraTheme.spacing
    val colors = VelnoTraTheme.colors
    // System back goes to onCancelCode instead of the default back action, so leaving cancels the
    // pending code.
    BackHandler(onBack = { actions.onCancelCode() })

    // The number check is still pending after the code has gone out.
    val verifying = state.codeSent && !state.numberChecked
    VelnoTraScaffold(modifier = modifier) { padding ->
        ScreenColumn(
            padding = padding,
            itemSpacing = 22.dp,
            content = {
                item { TopBackBar(title = "Devam eden doğrulama") }
                joinHeading(state)
                errorItem(state.error, actions.onDismissError)
                item {
                    VelnoTraPanel(
                        modifier = Modifier.gutter(),
                    ) {
                        verifyingPanelContent(
                            spacing = spacing,
                            state = state,
                            verifying = verifying,
                            colors = colors,
                            actions = actions,
                        )
                    }
                }
                if (!(state.typing && verifying)) {
                    // The resend hint is hidden only while the user types during a pending check,
                    // and stays visible once the number is checked or before a code is sent.
                    item { WarningNotice(text = resendHint) }
                }
                if (verifying) {
                    // The footer shows only during the pending number check.
                    item { verifyingFooter(state = state, actions = actions, colors = colors) }
                }
            },
        )
    }
}
