package com.velnotra.feature.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.profile.FamilyInviteButton
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R

/**
 * Tappable row showing how many follow requests are waiting.
 */
@Composable
private fun RequestsRow(count: Int, onClick: () -> Unit) {
    val colors = VelnoTraTheme.colors
    // The click handler sits on the panel, so the whole row is the tap target, not just the
    // chevron.
    VelnoTraPanel(
        modifier = Modifier.gutter(),
        onClick = onClick,
        contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.md),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconBadge(VelnoTraIcons.userPlus, size = 40.dp, tone = IconBadgeTone.Tint)
            // The weight makes the text column take the width left over, which pushes the chevron
            // to the row's end edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    stringResource(R.string.follow_requests_title),
                    style = VelnoTraTheme.typography.dishName,
                    color = colors.textPrimary,
                )
                // The first count selects the plural form for the locale and the second fills the
                // number into the text, so 1 and 3 can read differently. Zero follows the locale's
                // own rule.
                Text(
                    pluralStringResource(R.plurals.follow_requests_waiting, count, count),
                    style = VelnoTraTheme.typography.caption,
                    color = colors.textSecondary,
                )
            }
            // A null description marks the chevron as decorative, since the texts beside it
            // already say what the row does.
            VelnoTraIcon(VelnoTraIcons.chevron, contentDescription = null, size = 18.dp, tint = colors.accentText)
        }
    }
}

/**
 * Panel asking for contact access, with an e-mail alternative.
 */
@Composable
private fun ContactsAsk(actions: FollowActions) {
    VelnoTraPanel(
        modifier = Modifier.gutter(),
        contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.xl),
    ) {
        // Filling the width lets CenterHorizontally center against the panel instead of the widest
        // child.
        Column(
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.fillMaxWidth(),
        ) {
            IconBadge(VelnoTraIcons.addressBook, size = 56.dp, tone = IconBadgeTone.Tint)
            Text(
                stringResource(R.string.follow_contacts_title),
                style = VelnoTraTheme.typography.sheetTitle,
                color = VelnoTraTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
            )
            Text(
                stringResource(R.string.follow_contacts_body),
                style = VelnoTraTheme.typography.body,
                color = VelnoTraTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
            )
            // The top padding adds to the md spacing, setting the main button a little further
            // from the body text.
            FamilyInviteButton(
                text = stringResource(R.string.follow_contacts_allow),
                onClick = actions.onAllowContacts,
                modifier = Modifier.fillMaxWidth().padding(top = VelnoTraTheme.spacing.xs),
                icon = null,
            )
            TextLinkButton(
                label = stringResource(R.string.follow_email_instead),
                onClick = actions.onEmailInstead,
                underline = false,
            )
        }
    }
}
