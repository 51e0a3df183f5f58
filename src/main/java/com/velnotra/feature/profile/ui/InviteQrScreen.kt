/*
 * Renders the invite QR screen from one InviteQrUi model. It shows a back row, a heading, a panel
 * with the QR code, the invitee name and a role chip, two assurance lines, and an outline send
 * button. Both the system back gesture and the on-screen back pill call the same onBack callback,
 * and the button calls onSend. While the screen is composed, its host view is kept awake. Model
 * texts are resolved during composition, and a preview renders sample data.
 */
package com.velnotra.feature.profile.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.chip.RoleChip
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.onboarding.AssuranceLine
import com.velnotra.designsystem.component.onboarding.BackPill
import com.velnotra.designsystem.component.onboarding.OnboardingHeading
import com.velnotra.designsystem.component.onboarding.QrCode
import com.velnotra.designsystem.component.onboarding.SetupLogo
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R
import com.velnotra.model.text.resolve

/**
 * Both callbacks default to empty lambdas, so callers such as the preview can pass only the model.
 */
@Composable
fun InviteQrScreen(
    qr: InviteQrUi,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    onSend: () -> Unit = {},
) {
    val s = VelnoTraTheme.spacing
    // While composed, this intercepts system back. With the default empty onBack, the press is
    // consumed and nothing happens.
    BackHandler(onBack = onBack)
    // Keep the screen lit while the code shows.
    val view = LocalView.current
    // Keyed on the view: if the host view changes, the old effect is disposed, which clears the
    // flag on the old view, and the effect runs again on the new view.
    DisposableEffect(view) {
        view.keepScreenOn = true
        onDispose { view.keepScreenOn = false }
    }
    // The scaffold's inner padding is passed on as content padding, so the items sit inside the
    // space the scaffold reserves.
    VelnoTraScaffold(modifier = modifier) { padding ->
        ScreenColumn(contentPadding = padding) {
            item {
                Row(
                    modifier = Modifier.gutter().fillMaxWidth().padding(top = s.xs),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    BackPill(onBack)
                    // The weighted spacer takes all remaining row width, which pushes the logo to
                    // the far edge while the back pill stays at the start.
                    Spacer(Modifier.weight(1f))
                    SetupLogo()
                }
            }
            item {
                OnboardingHeading(
                    eyebrow = stringResource(R.string.qr_eyebrow),
                    title = qr.title.resolve(),
                    subtitle = qr.body.resolve(),
                    modifier = Modifier.padding(horizontal = s.gutter + s.xs),
                )
            }
            item {
                // The code panel.
                VelnoTraPanel(modifier = Modifier.gutter()) {
                    Column(
                        modifier = Modifier.fillMaxWidth()
                            .padding(start = s.xxl, end = s.xxl, top = 26.dp, bottom = 22.dp),
                        verticalArrangement = Arrangement.spacedBy(18.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The code is drawn from qr.modules, and the resolved description gives
                        // screen readers a text for it.
                        QrCode(modules = qr.modules, contentDescription = qr.description.resolve())
                        // A flow row lets a long name push the role chip onto a second line. Both
                        // lines stay centered, with an sm gap between items and between lines.
                        FlowRow(
                            horizontalArrangement = Arrangement.spacedBy(s.sm, Alignment.CenterHorizontally),
                            verticalArrangement = Arrangement.spacedBy(s.sm),
                            itemVerticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(qr.who, style = VelnoTraTheme.typography.cardTitle, color = VelnoTraTheme.colors.textPrimary)
                            RoleChip(isAdmin = qr.asAdmin)
                        }
                    }
                }
            }
            item {
                Column(
                    modifier = Modifier.padding(horizontal = s.gutter + s.md),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    AssuranceLine(text = qr.onlyLine.resolve())
                    // Only the second line passes an icon; the first uses AssuranceLine's default.
                    AssuranceLine(text = qr.lastsLine.resolve(), icon = VelnoTraIcons.clock)
                }
            }
            item {
                // Outline style keeps this button visually secondary to the QR panel above it.
                VelnoTraButton(
                    text = stringResource(R.string.qr_send_message),
                    modifier = Modifier.gutter().fillMaxWidth(),
                    style = ButtonStyle.Outline,
                    onClick = onSend,
                )
            }
        }
    }
}

@VelnoTraScreenPreviews
@Composable
private fun InviteQrPreview() {
    VelnoTraTheme {
        // Only sample data is supplied, so back and send do nothing in the preview.
        InviteQrScreen(qr = ProfileSamples.inviteQr)
    }
}
