package com.velnotra.feature.auth.invite

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.onboarding.InviteFactRow
import com.velnotra.designsystem.component.onboarding.InviteFactValue
import com.velnotra.designsystem.component.onboarding.BackPill
import com.velnotra.designsystem.component.onboarding.OnboardingHeading
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.token.VelnoTraSpacing
import com.velnotra.feature.auth.R
import com.velnotra.model.text.textResource

/**
 * Lazy column content of the switch-number screen: the invited number, the number in use,
 * and the choices to use the invited number, ask the inviter, or put the invite away.
 */
private fun switchNumberScreenContent(
    state: JoinUiState,
    actions: JoinActions,
    spacing: VelnoTraSpacing,
    inviterName: String?,
    onAskInviter: () -> Unit,
    screenColumn: LazyListScope,
) {
    screenColumn.item {
        // The back pill and the "not for me" link both call onPutAway, so leaving by either route
        // puts the invite away instead of only stepping back.
        JoinHeaderRow { BackPill(onClick = actions.onPutAway) }
    }

    screenColumn.item {
        val eyebrow = stringResource(R.string.join_switch_eyebrow)
        val title = stringResource(R.string.join_switch_title)
        // The heading is inset one xs step further than the gutter used by the panel and buttons
        // below.
        val headingHorizontalPadding = spacing.gutter + spacing.xs
        // With no inviter name, the unnamed body string is used, so the heading never shows an
        // empty name slot.
        val heading = inviterName?.let {
            textResource(R.string.join_switch_body, it)
        } ?: stringResource(R.string.join_switch_body_unnamed)
        OnboardingHeading(
            eyebrow = eyebrow,
            title = title,
            modifier = Modifier.padding(horizontal = headingHorizontalPadding),
            description = heading
        )
    }

    screenColumn.errorItem(state.error, actions.onDismissError)

    // The invited number and the number currently in use.
    screenColumn.item {
        VelnoTraPanel(
            modifier = Modifier.gutter()
        ) {
            Column(
                modifier = Modifier.padding(horizontal = spacing.xl),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                InviteFactRow(
                    label = stringResource(R.string.join_fact_sent_to)
                ) {
                    InviteFactValue(value = state.numberMasked)
                }
                VelnoTraDivider()
                InviteFactRow(
                    label = stringResource(R.string.join_fact_using)
                ) {
                    InviteFactValue(
                        value = state.usingMasked.orEmpty(),
                        isMono = true
                    )
                }
            }
        }
    }

    // Use the invited number, or ask the inviter; both are disabled while busy.
    screenColumn.item {
        Column(
            modifier = Modifier.gutter(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Both actions are disabled while state.busy is true, so neither can be triggered
            // again until the busy state clears.
            PrimaryButton(
                text = textResource(R.string.join_use_number, state.numberMasked),
                onClick = actions.onUseInvitedNumber,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.busy
            )
            // The ask action comes from onAskInviter, not from actions, so the caller decides what
            // asking does.
            VelnoTraButton(
                text = inviterName?.let {
                    textResource(R.string.join_ask_inviter, it)
                }
                    ?: stringResource(R.string.join_ask_inviter_unnamed),
                onClick = onAskInviter,
                modifier = Modifier.fillMaxWidth(),
                style = ButtonStyle.Outline,
                enabled = !state.busy
            )
            // Arguments must match the string's placeholder order: invited number, number in use,
            // then inviter name. The unnamed variant drops only the name.
            val footnote = inviterName?.let {
                textResource(R.string.join_switch_footnote, state.numberMasked, state.usingMasked.orEmpty(), it)
            } ?: textResource(
                R.string.join_switch_footnote_unnamed,
                state.numberMasked,
                state.usingMasked.orEmpty()
            )
            // The footnote is inset by md inside the gutter-padded column and centred under the
            // buttons.
            Text(
                text = footnote,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = spacing.md),
                color = VelnoTraTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = VelnoTraTheme.typography.caption
            )
        }
    }

    // The exit: this invite is not for me.
    screenColumn.item {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            TextLinkButton(
                text = stringResource(R.string.join_not_for_me),
                onClick = actions.onPutAway,
                color = VelnoTraTheme.colors.textSecondary,
                underline = false
            )
        }
    }
}
