/*
 * Provides Compose pieces for the auth screens: a label/value row, the brand logo header and a
 * block of other sign-in buttons. OtherWaysIn reads optional callbacks from SignInActions, so a
 * provider button appears only when its callback is non-null. The busy flag turns off every
 * callback-driven button at once.
 */
package com.velnotra.feature.auth.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.brand.VelnoTraLogo
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R

/** Small label/value row; label on the left, value pushed to the right. */
@Composable
private fun InviteFact(
    label: String,
    value: @Composable () -> Unit,
) {
    // Merging descendants makes accessibility services read the label and value as one item, and
    // the 48dp minimum height keeps the row at touch-target size.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .semantics(mergeDescendants = true) {},
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Eyebrow(label)
        // The weighted spacer takes all leftover width, pushing the value to the right edge;
        // spacedBy still adds the lg gap on both sides of it.
        Spacer(Modifier.weight(1f))
        value()
    }
}

/** Brand logo header. */
@Composable
fun HeaderLogo() {
    VelnoTraLogo(size = 36.dp)
}

/** Alternative sign-in options shown below an "or" divider. */
@Composable
private fun OtherWaysIn(
    busy: Boolean,
    actions: SignInActions,
    modifier: Modifier = Modifier,
    useLinkLabel: Boolean = false,
) {
    // The caller's modifier applies only to this outer column, not to the buttons inside.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(18.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        OrRule()
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Skipped entirely when onUseGoogle is null; disabled while busy.
            actions.onUseGoogle?.let { onUseGoogle ->
                GoogleButton(onClick = onUseGoogle, enabled = !busy)
            }
            // Always shown, with no callback and no busy flag.
            AppleSoonButton()
            // useLinkLabel only picks the label text; the default false gives
            // signin_email_password.
            actions.onUseEmail?.let { onUseEmail ->
                VelnoTraButton(
                    label = stringResource(
                        if (useLinkLabel) R.string.signin_email_continue else R.string.signin_email_password,
                    ),
                    onClick = onUseEmail,
                    modifier = Modifier.fillMaxWidth(),
                    style = ButtonStyle.Ghost,
                    leadingIcon = VelnoTraIcons.mail,
                    enabled = !busy,
                )
            }
        }
    }
}
