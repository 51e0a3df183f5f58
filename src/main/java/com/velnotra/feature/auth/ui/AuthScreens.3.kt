/*
 * Shows an invite that is waiting to be accepted, either as a compact notice or as a full screen.
 * The notice first checks for a ticket. Without one, it falls back to a generic inline notice.
 * With one, it lays out an avatar, two single-line texts and a role tag inside a pill-shaped
 * panel. The screen puts a column inside the scaffold's padding, hands item building to
 * invitedScreenItems, and sends system back to the not-now action.
 */
package com.velnotra.feature.auth.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.chip.Tag
import com.velnotra.designsystem.component.chip.TagTone
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.dish.familyMonogramName
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R
import com.velnotra.feature.auth.invite.InviteTicketUi
import com.velnotra.feature.auth.invite.InviteWaitingUi
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/**
 * onForget is only wired into the no-ticket branch, so the ticket layout below offers no forget
 * action.
 */
@Composable
internal fun InviteWaitingNotice(
    invite: InviteWaitingUi,
    onForget: () -> Unit,
) {
    // Without a ticket, a plain notice is shown whose action forgets the invite.
    val ticket = invite.ticket
    // Copying the ticket into a local lets the compiler smart-cast it to non-null after the early
    // return, which a property read alone might not allow.
    if (ticket == null) {
        InlineNotice(
            title = invite.title.resolve(),
            modifier = Modifier.gutter(),
            body = invite.body.resolve(),
            icon = VelnoTraIcons.userPlus,
            onAction = onForget,
        )
        return
    }
    val spacing = VelnoTraTheme.spacing
    VelnoTraPanel(
        modifier = Modifier.gutter(),
        tone = PanelTone.Notice,
        shape = VelnoTraTheme.shapes.pill,
    ) {
        // The end padding is larger than the other three sides, leaving more room between the tag
        // and the panel's rounded end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = spacing.sm,
                    top = spacing.sm,
                    end = spacing.lg,
                    bottom = spacing.sm,
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(spacing.md),
        ) {
            // The avatar's monogram is derived from the family name and drawn at a fixed 36dp.
            MonogramAvatar(name = familyMonogramName(ticket.familyName), size = 36.dp)
            // Both text lines are read as one item by accessibility services.
            Column(Modifier.weight(1f).semantics(mergeDescendants = true) { })
            {
                Text(
                    text = textResource(R.string.waiting_joining, ticket.familyName),
                    style = VelnoTraTheme.typography.label,
                    color = VelnoTraTheme.colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = textResource(R.string.waiting_sent_to, ticket.sentTo),
                    style = VelnoTraTheme.typography.caption,
                    color = VelnoTraTheme.colors.textSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The role is resolved to text and shown as a neutral tag at the row's end.
            Tag(text = ticket.role.resolve(), tone = TagTone.Neutral)
        }
    }
}

@Composable
internal fun InvitedScreen(
    ticket: InviteTicketUi,
    modifier: Modifier = Modifier,
    actions: InvitedActions = InvitedActions(),
) {
    val spacing = VelnoTraTheme.spacing
    val colors = VelnoTraTheme.colors
    // System back is handled like the "not now" action.
    BackHandler(onBack = actions.onNotNow)
    // The scaffold's inner padding becomes the column's content padding, and items are spaced 22dp
    // apart.
    VelnoTraScaffold(modifier = modifier) { padding ->
        ScreenColumn(
            contentPadding = padding,
            itemSpacing = 22.dp,
        ) {
            // The list items are built from the ticket, the actions and the theme tokens.
            invitedScreenItems(actions, spacing, ticket, colors)
        }
    }
}
