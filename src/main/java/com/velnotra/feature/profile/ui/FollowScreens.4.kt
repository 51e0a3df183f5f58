package com.velnotra.feature.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R

/** The Google connect card: a mail badge, title + body, a full-width secondary Google button, and a centered link to use a phone number instead. */
@Composable
private fun GoogleCard(actions: FollowActions) {
    VelnoTraPanel(modifier = Modifier.gutter(), padding = PaddingValues(VelnoTraTheme.spacing.lg)) {
        Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md)) {
            // Top alignment keeps the badge level with the title when the body wraps to several
            // lines.
            Row(
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                verticalAlignment = Alignment.Top,
            ) {
                IconBadge(icon = VelnoTraIcons.mail, size = 44.dp, tone = IconBadgeTone.Tint)
                // The weight lets the text column take the width left after the 44dp badge, so
                // long copy wraps beside it.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(stringResource(R.string.follow_google_title), style = VelnoTraTheme.typography.dishName, color = VelnoTraTheme.colors.textPrimary)
                    Text(stringResource(R.string.follow_google_body), style = VelnoTraTheme.typography.caption, color = VelnoTraTheme.colors.textSecondary)
                }
            }
            VelnoTraButton(
                text = stringResource(R.string.follow_google_connect),
                onClick = actions.onConnectGoogle,
                modifier = Modifier.fillMaxWidth(),
                style = ButtonStyle.Secondary,
                size = ButtonSize.Medium,
            )
            // Without this align the link would sit at the column's start edge.
            TextLinkButton(text = stringResource(R.string.follow_phone_instead), onClick = actions.onPhoneInstead, modifier = Modifier.align(Alignment.CenterHorizontally))
        }
    }
}

/** A panel of people with an eyebrow label. */
@Composable
private fun PeoplePanel(label: String, people: List<FollowPersonUi>, actions: FollowActions, action: Boolean) {
    // Padding is horizontal only, so the eyebrow's 14dp top padding and the trailing spacer
    // provide the panel's vertical room.
    VelnoTraPanel(modifier = Modifier.gutter(), padding = androidx.compose.foundation.layout.PaddingValues(horizontal = VelnoTraTheme.spacing.lg)) {
        // The action flag changes only the label tint: accentText when true, textTertiary
        // otherwise. It does not affect the rows.
        Eyebrow(text = label, modifier = Modifier.padding(top = 14.dp, bottom = VelnoTraTheme.spacing.xxs), tint = if (action) VelnoTraTheme.colors.accentText else VelnoTraTheme.colors.textTertiary)
        // Rows keep the list order. An empty list still draws the label and the bottom spacer.
        for (person in people) {
            PersonRow(ui = person, actions = actions)
        }
        Spacer(Modifier.height(VelnoTraTheme.spacing.xs))
    }
}
