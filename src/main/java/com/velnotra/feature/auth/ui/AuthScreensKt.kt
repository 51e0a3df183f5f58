/*
 * Builds the invited screen as a series of lazy-list items. Each item reads fields of one
 * InviteTicketUi and sends taps to the callbacks held in InvitedActions. Nullable data decides
 * what is shown: a null inviter removes the small avatar and changes the eyebrow text, a null
 * expiry removes its row, and null Google or paste callbacks remove those controls. The
 * sentToPhone flag drives both sign-in buttons, so the primary and alternative buttons always
 * offer opposite channels. Spacing and colours come in as parameters and are not read from the
 * theme here.
 */
package com.velnotra.feature.auth.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.chip.Tag
import com.velnotra.designsystem.component.chip.TagTone
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.dish.familyMonogramName
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.onboarding.OnboardingHeading
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.designsystem.token.VelnoTraSpacing
import com.velnotra.feature.auth.R
import com.velnotra.feature.auth.invite.InviteTicketUi
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

// List items of the invited screen: header, invite card, facts, sign-in choices and paste link.
private fun LazyListScope.invitedScreenItems(
    actions: InvitedActions,
    spacing: VelnoTraSpacing,
    ui: InviteTicketUi,
    colors: VelnoTraColors,
) {
    // The weighted Spacer takes all the width left after the logo, which pushes the not-now link
    // to the trailing edge of the header row.
    item {
        Row(
            Modifier
                .gutter()
                .fillMaxWidth()
                .padding(top = spacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            HeaderLogo()
            Spacer(Modifier.weight(1f))
            TextLinkButton(
                text = stringResource(R.string.waiting_not_now),
                onClick = actions.onNotNow,
                underline = false,
            )
        }
    }

    item {
        Column(
            modifier = Modifier.gutter().fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(spacing.md),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The fixed 124 by 104 dp box makes the avatars overlap. The 96 dp family avatar spans
            // x 6 to 102 and y 0 to 96. The 48 dp inviter avatar spans x 76 to 124 and y 56 to
            // 104. So they share 26 dp across and 40 dp down.
            Box(Modifier.size(width = 124.dp, height = 104.dp)) {
                MonogramAvatar(
                    name = familyMonogramName(ui.familyName),
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(start = 6.dp),
                    size = 96.dp,
                    desc = ui.familyName,
                )
                // The inviter avatar is drawn only when an inviter name is present. Its content
                // description uses the invited-by string so it reads as more than a bare name.
                ui.inviter?.let { inviter ->
                    MonogramAvatar(
                        name = inviter,
                        modifier = Modifier.align(Alignment.BottomEnd),
                        size = 48.dp,
                        ring = 3.dp,
                        desc = textResource(R.string.waiting_invited_by, inviter),
                    )
                }
            }
            // With an inviter, the eyebrow names them. Without one, the eyebrow falls back to the
            // generic you're-invited string. The title always includes the family name.
            OnboardingHeading(
                eyebrow =
                    ui.inviter?.let {
                        textResource(R.string.waiting_inviter_invited_you, it)
                    } ?: stringResource(R.string.waiting_youre_invited),
                title = textResource(R.string.waiting_join_family, ui.familyName),
                body = stringResource(R.string.waiting_pitch),
                centered = true,
            )
        }
    }

    // The facts panel always shows the sent-to and role rows, and shows an expiry row only when
    // one is given.
    item {
        VelnoTraPanel(modifier = Modifier.gutter()) {
            Column(
                modifier = Modifier.padding(horizontal = spacing.xl),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                InviteFact(stringResource(R.string.waiting_fact_sent_to)) {
                    // The recipient is kept to one line and ellipsized, so a long address or
                    // number cannot push the panel taller.
                    Text(
                        text = ui.sentTo,
                        color = colors.textPrimary,
                        style = VelnoTraTheme.typography.cardTitle,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                VelnoTraDivider()
                InviteFact(stringResource(R.string.waiting_fact_role)) {
                    Tag(text = resolve(ui.role), tone = TagTone.Accent)
                }
                // The divider sits inside the let together with the expiry row, so a null expiry
                // leaves no trailing divider under the role row.
                ui.expires?.let { expires ->
                    VelnoTraDivider()
                    InviteFact(stringResource(R.string.waiting_fact_expires)) {
                        Text(
                            text = resolve(expires),
                            color = colors.textPrimary,
                            style = VelnoTraTheme.typography.cardTitle,
                        )
                    }
                }
            }
        }
    }

    item {
        Column(
            modifier = Modifier.gutter(),
            verticalArrangement = Arrangement.spacedBy(spacing.sm),
            horizontalAlignment = Alignment.Start,
        ) {
            // One sentToPhone check picks the label and another picks the icon, and the two stay
            // paired. For example, true gives the continue-with-phone label with the phone icon,
            // and false gives the email-continue label with the mail icon.
            PrimaryButton(
                text =
                    if (ui.sentToPhone) {
                        stringResource(R.string.waiting_continue_phone)
                    } else {
                        stringResource(R.string.signin_email_continue)
                    },
                onClick = actions.onContinue,
                modifier = Modifier.fillMaxWidth(),
                icon = if (ui.sentToPhone) VelnoTraIcons.phone else VelnoTraIcons.mail,
            )
            // The hint comes from the ticket and is resolved to text here. It is centred under the
            // primary button.
            Text(
                text = resolve(ui.hint),
                modifier = Modifier.fillMaxWidth(),
                color = colors.textSecondary,
                textAlign = TextAlign.Center,
                style = VelnoTraTheme.typography.caption,
            )
        }
    }

    item {
        Column(
            modifier = Modifier.gutter(),
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            OrRule()
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // This button uses the inverse of the primary choice. When sentToPhone is true,
                // the primary offers phone, so this one offers email with the mail icon, and the
                // reverse when it is false. Both use the onOtherWay callback.
                VelnoTraButton(
                    text =
                        if (ui.sentToPhone) {
                            stringResource(R.string.waiting_use_email)
                        } else {
                            stringResource(R.string.waiting_use_phone)
                        },
                    onClick = actions.onOtherWay,
                    modifier = Modifier.fillMaxWidth(),
                    icon = if (ui.sentToPhone) VelnoTraIcons.mail else VelnoTraIcons.phone,
                    style = ButtonStyle.Raised,
                )
                // The Google button appears only when a callback is supplied. Otherwise the column
                // holds just the alternative-channel button.
                actions.onUseGoogle?.let { GoogleButton(onClick = it) }
            }
        }
    }

    // When onPaste is null, no item is added at all, rather than an empty one. The list then ends
    // after the sign-in choices.
    actions.onPaste?.let { onPaste ->
        item {
            InviteLine(
                text = stringResource(R.string.waiting_other_link_question),
                actionText = stringResource(R.string.waiting_other_link_action),
                onAction = onPaste,
            )
        }
    }
}
