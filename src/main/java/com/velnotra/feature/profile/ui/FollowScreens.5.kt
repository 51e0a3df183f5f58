package com.velnotra.feature.profile.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.profile.FamilyInviteButton
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/** A single person row; opens the person unless the row is an invite. */
@Composable
private fun PersonRow(
    ui: FollowPersonUi,
    actions: FollowActions,
    modifier: Modifier = Modifier,
    rowModifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    val base = modifier.fillMaxWidth().heightIn(min = 64.dp)
    // Invite rows get no row-level click, so tapping them does nothing except through the button.
    // Every other row opens the person.
    val rowClick = if (ui.action == FollowAction.Invite || ui.action == FollowAction.EmailInvite) {
        base
    } else {
        base.clickable(onClick = { actions.onOpenPerson(ui.id) })
    }
    // rowModifier is chained after the click modifier, so whatever it adds applies inside the
    // clickable area.
    Row(
        modifier = rowClick.then(rowModifier),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MonogramAvatar(name = ui.name, size = 40.dp)
        // Weight 1 gives the text column the leftover width, so the button keeps its size and long
        // names cut off at one line.
        Column(Modifier.weight(1f)) {
            Text(
                text = ui.name,
                style = VelnoTraTheme.typography.dishName,
                color = colors.textPrimary,
                maxLines = 1,
            )
            Text(
                text = ui.detail.resolve(),
                style = VelnoTraTheme.typography.caption,
                color = colors.textSecondary,
                maxLines = 1,
            )
        }
        FollowButton(action = ui.action, onClick = { actions.onPersonAction(ui.id) }, personName = ui.name)
    }
}

/** The per-row action control — varies by relationship; uses FamilyInviteButton chrome. */
@Composable
private fun FollowButton(
    action: FollowAction,
    onClick: () -> Unit,
    personName: String,
    modifier: Modifier = Modifier,
    fullWidth: Boolean = false,
) {
    // This `when` is an expression and must cover every FollowAction. A new action needs a label
    // here and a branch below.
    val label = stringResource(
        when (action) {
            FollowAction.Follow -> R.string.follow_follow
            FollowAction.FollowBack -> R.string.follow_follow_back
            FollowAction.Accept -> R.string.follow_accept
            FollowAction.Requested -> R.string.follow_requested
            FollowAction.Following -> R.string.follow_following
            FollowAction.Invite -> R.string.follow_invite
            FollowAction.EmailInvite -> R.string.follow_email_invite
        },
    )
    // This combines the label with the person's name, so a screen reader says which person the
    // button acts on.
    val spoken = textResource(R.string.follow_action_spoken, label, personName)
    // Compact rows pin the control to 40dp tall. With fullWidth, the caller's modifier passes
    // through unchanged.
    val maxWidth = if (fullWidth) modifier else modifier.height(40.dp)
    when (action) {
        // These three actions keep the compact FamilyInviteButton, whose size does not change with
        // fullWidth.
        FollowAction.Follow, FollowAction.FollowBack, FollowAction.Accept ->
            FamilyInviteButton(text = label, onClick = onClick, modifier = maxWidth, compact = true, icon = null)
        FollowAction.Requested -> VelnoTraButton(
            text = label, onClick = onClick, modifier = maxWidth,
            style = ButtonStyle.Soft, size = if (fullWidth) ButtonSize.Medium else ButtonSize.Compact, accessibilityLabel = spoken,
        )
        FollowAction.Following -> VelnoTraButton(
            text = label, onClick = onClick, modifier = maxWidth,
            style = ButtonStyle.Tint, size = if (fullWidth) ButtonSize.Medium else ButtonSize.Compact,
            leadingIcon = VelnoTraIcons.check, accessibilityLabel = spoken,
        )
        FollowAction.Invite, FollowAction.EmailInvite -> VelnoTraButton(
            text = label, onClick = onClick, modifier = maxWidth,
            style = ButtonStyle.Tint, size = if (fullWidth) ButtonSize.Medium else ButtonSize.Compact, accessibilityLabel = spoken,
        )
    }
}
