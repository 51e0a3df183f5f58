/*
 * Renders two stateless Compose screens for joining a family by invitation: one that presents an
 * invitation and lets the user join it, and one where the user enters an invite link. Neither
 * screen loads or checks anything itself. Each reads a UI state object and passes every tap,
 * keystroke and back press to a callbacks holder, so all decisions about loading, joining and
 * navigation are made by whoever supplies those two objects. The accept screen chooses one body
 * per state, in priority order: expired page, loading, load error, the offers meant for the user,
 * or the single invitation card. Both screens share the same header row.
 */
package com.velnotra.feature.auth.invite

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R as CommonR
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.feedback.EmptyAction
import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.LoadingState
import com.velnotra.designsystem.component.feedback.NoticeTone
import com.velnotra.designsystem.component.feedback.StatusPage
import com.velnotra.designsystem.component.feedback.StatusTone
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.form.keptAboveKeyboard
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.onboarding.BackPill
import com.velnotra.designsystem.component.onboarding.BenefitRow
import com.velnotra.designsystem.component.onboarding.OnboardingHeading
import com.velnotra.designsystem.component.onboarding.SetupLogo
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R
import com.velnotra.model.text.rawText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/* ============================================================ */
/* Accepting a family invitation, and pasting an invite link.   */
/* The two screens hand off to each other.                      */
/* ============================================================ */

/**
 * The invitation screen: shows who invited them to which family, what joining
 * means, and a Join button. Renders the [InviteAcceptUiState.expired] variant
 * as a full status page.
 */
@Composable
fun InviteAcceptScreen(
    state: InviteAcceptUiState,
    modifier: Modifier = Modifier,
    actions: InviteAcceptActions = InviteAcceptActions(),
) {
    // While state.busy is true, back presses are swallowed. Otherwise back does the same as the
    // Not now pill, so a join in progress cannot be left through either route.
    BackHandler(onBack = { if (!state.busy) actions.onNotNow() })

    // An expired link ends here, still offering to ask for a new one or to go home.
    if (state.expired && !state.loading) {
        // The expired page is used only once loading has finished. A state with expired and
        // loading both true still falls through to the loading indicator below, and switches to
        // this page when loading turns false.
        StatusPage(
            tone = StatusTone.Error,
            icon = VelnoTraIcons.linkOff,
            title = stringResource(R.string.invite_link_expired_title),
            body = stringResource(R.string.invite_link_expired_body),
            eyebrow = stringResource(R.string.invite_link_expired_eyebrow),
            primary = EmptyAction(stringResource(R.string.join_ask_chooser), actions.onAskNew),
            secondary = EmptyAction(stringResource(CommonR.string.status_go_home), actions.onNotNow),
            modifier = modifier,
        )
        // Returning here means the scaffold, header row and back pill are never composed for an
        // expired link, so the page's two actions are the only way forward.
        return
    }

    VelnoTraScaffold(modifier = modifier) { padding ->
        ScreenColumn(contentPadding = padding, itemSpacing = 18.dp) {
            item {
                // Uses the same busy guard as the BackHandler above, so the pill and the system
                // back stay in step.
                InviteHeaderRow { BackPill(onClick = { if (!state.busy) actions.onNotNow() }, label = stringResource(R.string.waiting_not_now)) }
            }

            when {
                // The branches are checked in order, so loading hides any loadError, and a
                // loadError hides both the forMe offers and the invitation card. Only one of the
                // four bodies is emitted into the list.
                state.loading -> item {
                    LoadingState(
                        label = stringResource(if (state.forMe) R.string.invite_loading_mine else R.string.invite_loading),
                        modifier = Modifier.gutter(),
                    )
                }
                // Passing null for onRetry when the error is not retryable leaves ErrorState
                // without a retry callback, so the user can only leave through the header pill or
                // back.
                state.loadError != null -> item {
                    ErrorState(
                        title = state.loadError.title.resolve(),
                        body = state.loadError.body.resolve(),
                        modifier = Modifier.gutter(),
                        onRetry = if (state.loadError.retryable) actions.onRetry else null,
                    )
                }
                state.forMe -> forMeItems(state, actions)
                else -> invitationItems(state, actions)
            }
        }
    }
}

/**
 * Appends items to the list in a fixed order: heading, optional notice, optional error, the
 * invitation card, the other-account button, then the paste-another button. Which of these appear
 * depends on card, joinable, askName and offerOtherAccount.
 */
private fun LazyListScope.invitationItems(state: InviteAcceptUiState, actions: InviteAcceptActions) {
    // Copied into a local val so the null check further down smart-casts it, and so every item
    // reads the same snapshot of the card.
    val card = state.card
    item {
        // With no card, the title falls back to a generic joining-a-family string. The pitch
        // subtitle appears only when the invitation is joinable, whether or not a card is present.
        OnboardingHeading(
            eyebrow = stringResource(R.string.waiting_youre_invited),
            title = card?.let { textResource(R.string.waiting_join_family, it.familyName) }
                ?: stringResource(R.string.invite_joining_a_family),
            modifier = Modifier
                .padding(horizontal = VelnoTraTheme.spacing.gutter + 4.dp)
                .padding(top = VelnoTraTheme.spacing.sm),
            subtitle = if (state.joinable) stringResource(R.string.invite_pitch) else null,
        )
    }

    // A neutral, informational notice with no dismiss callback. It stays for as long as the state
    // carries it.
    state.notice?.let { notice ->
        item {
            InlineNotice(
                title = notice.title.resolve(),
                body = notice.body.resolve(),
                icon = VelnoTraIcons.info,
                tone = NoticeTone.Neutral,
                modifier = Modifier.gutter(),
            )
        }
    }
    // Unlike the notice above, the error offers onDismissError, so clearing it is left to that
    // callback updating the state.
    state.error?.let { error ->
        item {
            InlineNotice(
                title = error.title.resolve(),
                body = error.body.resolve(),
                icon = VelnoTraIcons.alert,
                onDismiss = actions.onDismissError,
                modifier = Modifier.gutter(),
            )
        }
    }

    // The whole card, including the name field and the Join button, exists only when card is
    // non-null. Without a card there is nothing to join from this screen.
    if (card != null) {
        item {
            VelnoTraPanel(modifier = Modifier.gutter()) {
                // keptAboveKeyboard sits on the column that holds the optional first-name field,
                // so that field and the Join button are the content meant to stay above the
                // keyboard.
                Column(
                    modifier = Modifier
                        .padding(horizontal = VelnoTraTheme.spacing.xl, vertical = 22.dp)
                        .keptAboveKeyboard(),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs)) {
                        Text(card.familyName, style = VelnoTraTheme.typography.sectionHeading, color = VelnoTraTheme.colors.textPrimary)
                        Text(
                            card.invitedBy.resolve(),
                            style = VelnoTraTheme.typography.caption,
                            color = VelnoTraTheme.colors.textSecondary,
                        )
                    }
                    VelnoTraDivider()
                    BenefitRow(VelnoTraIcons.users, card.people.resolve())
                    BenefitRow(VelnoTraIcons.user, card.role.resolve())
                    // The delivery row picks the phone icon when sentToPhone is true and the mail
                    // icon otherwise. Its text comes from sentTo in either case.
                    BenefitRow(
                        icon = if (card.sentToPhone) VelnoTraIcons.phone else VelnoTraIcons.mail,
                        text = card.sentTo.resolve(),
                    )
                    // The expiry row is optional; a null until simply omits it rather than showing
                    // an empty row.
                    card.until?.let { BenefitRow(VelnoTraIcons.clock, it.resolve()) }

                    // Ask for a first name before the join; "Done" joins when joining is possible.
                    if (state.askName) {
                        VelnoTraDivider()
                        // The field is disabled while busy. Its Done action applies the same
                        // canJoin check as the Join button's enabled flag, so the keyboard can
                        // never start a join the button would refuse.
                        VelnoTraTextField(
                            value = state.nameInput,
                            onValueChange = actions.onNameChange,
                            label = stringResource(R.string.invite_first_name),
                            placeholder = stringResource(R.string.invite_name_example),
                            supportingText = stringResource(R.string.invite_first_name_hint),
                            contentType = ContentType.PersonFirstName,
                            capitalization = KeyboardCapitalization.Words,
                            imeAction = androidx.compose.ui.text.input.ImeAction.Done,
                            onImeAction = { if (state.canJoin) actions.onJoin() },
                            enabled = !state.busy,
                        )
                    }

                    // joinable decides whether the button exists, and canJoin decides whether it
                    // is enabled. While busy, the label switches to the joining string and the
                    // button stays in place, so the layout does not jump during the request.
                    if (state.joinable) {
                        PrimaryButton(
                            text = stringResource(
                                if (state.busy) R.string.invite_joining else R.string.invite_join_button,
                            ),
                            onClick = actions.onJoin,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = state.canJoin,
                        )
                    }
                }
            }
        }
    }

    // Offer switching to another account.
    if (state.offerOtherAccount) {
        // Disabled while busy, so the account cannot be switched in the middle of a join.
        item {
            VelnoTraButton(
                text = stringResource(R.string.invite_other_account),
                onClick = actions.onOtherAccount,
                modifier = Modifier.gutter().fillMaxWidth(),
                style = ButtonStyle.Secondary,
                enabled = !state.busy,
            )
        }
    }

    // Nothing to join here: offer to paste another link.
    if (!state.joinable && card == null) {
        // Shown only when there is neither a card nor a joinable invitation. For example, with a
        // card present but joinable false, the card shows with no Join button and this button is
        // also absent.
        item {
            VelnoTraButton(
                text = stringResource(R.string.invite_paste_another),
                onClick = actions.onPasteAnother,
                modifier = Modifier.gutter().fillMaxWidth(),
                style = ButtonStyle.Secondary,
            )
        }
    }
}

/**
 * Lists the invitations meant for the signed-in user as plain panels with no join controls. Only
 * state.notice is shown here; state.error and the card are not read on this path.
 */
private fun LazyListScope.forMeItems(state: InviteAcceptUiState, actions: InviteAcceptActions) {
    item {
        OnboardingHeading(
            eyebrow = stringResource(R.string.invite_yours_eyebrow),
            title = when {
                // With exactly one offer, the heading names that family, and single() cannot throw
                // because the size was just checked. Zero or two or more offers fall back to the
                // generic title.
                state.offers.size == 1 -> textResource(R.string.waiting_join_family, state.offers.single().familyName)
                else -> stringResource(R.string.invite_yours_title)
            },
            modifier = Modifier
                .padding(horizontal = VelnoTraTheme.spacing.gutter + 4.dp)
                .padding(top = VelnoTraTheme.spacing.sm),
        )
    }
    state.notice?.let { notice ->
        item {
            InlineNotice(
                title = notice.title.resolve(),
                body = notice.body.resolve(),
                icon = VelnoTraIcons.info,
                tone = NoticeTone.Neutral,
                modifier = Modifier.gutter(),
            )
        }
    }
    for (offer in state.offers) {
        // Offer ids are used as lazy-list keys, so they must be unique across state.offers.
        // LazyColumn throws when two items share a key.
        item(key = offer.id) {
            VelnoTraPanel(modifier = Modifier.gutter()) {
                Column(
                    modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xl, vertical = 22.dp),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
                ) {
                    Text(offer.familyName, style = VelnoTraTheme.typography.sectionHeading, color = VelnoTraTheme.colors.textPrimary)
                    Text(offer.detail.resolve(), style = VelnoTraTheme.typography.caption, color = VelnoTraTheme.colors.textSecondary)
                }
            }
        }
    }
}

/**
 * Paste an invite link: type or paste it, or read it from the clipboard, then
 * open it. Signed-in users can also check the invitations already meant for them.
 */
@Composable
fun InvitePasteScreen(
    state: InvitePasteUiState,
    modifier: Modifier = Modifier,
    actions: InvitePasteActions = InvitePasteActions(),
) {
    // Back always closes this screen; unlike the accept screen, there is no busy guard here.
    BackHandler(onBack = actions.onClose)
    VelnoTraScaffold(modifier = modifier) { padding ->
        ScreenColumn(contentPadding = padding, itemSpacing = 18.dp) {
            item {
                InviteHeaderRow { BackPill(onClick = actions.onClose) }
            }
            item {
                Text(
                    text = stringResource(R.string.paste_intro),
                    style = VelnoTraTheme.typography.body,
                    color = VelnoTraTheme.colors.textSecondary,
                )
            }

            item {
                VelnoTraPanel(modifier = Modifier.gutter()) {
                    Column(
                        modifier = Modifier
                            .padding(horizontal = VelnoTraTheme.spacing.xl, vertical = 22.dp)
                            .keptAboveKeyboard(),
                        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg),
                    ) {
                        // The Go key calls onContinue directly, with no isNotBlank check of its
                        // own. Only the Open button below is gated on blank text, so the keyboard
                        // path can deliver an empty or whitespace-only link to the handler.
                        VelnoTraTextField(
                            value = state.text,
                            onValueChange = actions.onTextChange,
                            label = stringResource(R.string.paste_label),
                            error = state.error?.resolve(),
                            placeholder = "https://app.example/invite#token=…",
                            keyboardType = KeyboardType.Uri,
                            imeAction = ImeAction.Go,
                            onImeAction = actions.onContinue,
                        )
                        // Reading the clipboard and updating state.text are left entirely to
                        // onPasteFromClipboard; the button itself only forwards the click.
                        VelnoTraButton(
                            text = stringResource(R.string.paste_from_clipboard),
                            onClick = actions.onPasteFromClipboard,
                            modifier = Modifier.fillMaxWidth(),
                            style = ButtonStyle.Secondary,
                            leadingIcon = VelnoTraIcons.clipboard,
                        )
                        // Enabled only when the text has at least one non-whitespace character.
                        // For example, a value of three spaces keeps the button disabled.
                        PrimaryButton(
                            text = stringResource(R.string.paste_open),
                            onClick = actions.onContinue,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = state.text.isNotBlank(),
                        )
                    }
                }
            }

            item {
                VelnoTraDivider()
            }

            // Signed in: offer a look at the invitations already meant for them.
            if (state.signedIn) {
                // The link is wrapped in a full-width column with centred alignment so that it
                // sits centred under the divider instead of at the start.
                item {
                    androidx.compose.foundation.layout.Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        TextLinkButton(
                            text = stringResource(R.string.paste_see_mine),
                            onClick = actions.onCheckMine,
                            underline = false,
                        )
                    }
                }
            }
        }
    }
}

/** The shared top row: a leading slot, then the brand mark. */
@Composable
private fun InviteHeaderRow(content: @Composable () -> Unit) {
    // The gutter and top padding match the content items below, so the leading slot lines up with
    // the panels.
    Row(
        modifier = Modifier
            .gutter()
            .fillMaxWidth()
            .padding(top = VelnoTraTheme.spacing.xs),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        content()
        // The weighted spacer takes all leftover width, which pushes the logo to the far end
        // whatever the slot holds. Both screens rely on this, passing a back pill with and without
        // a label.
        Spacer(Modifier.weight(1f))
        SetupLogo()
    }
}

/**
 * Shows the accept screen with the ready invitation sample in the app theme.
 */
@VelnoTraScreenPreviews
@Composable
private fun InviteReadyPreview() {
    VelnoTraTheme {
        InviteAcceptScreen(
            state = InviteSamples.ready,
        )
    }
}

/**
 * Builds a state from the ready sample's card plus a notice, leaving every other field at its
 * default. This shows how the notice item renders above the card.
 */
@VelnoTraScreenPreviews
@Composable
private fun InviteBlockedPreview() {
    VelnoTraTheme {
        InviteAcceptScreen(
            state = InviteAcceptUiState(
                card = InviteSamples.ready.card,
                notice = InviteNoticeUi(
                    title = rawText("Confirm your ee keychain"),
                    body = rawText("{0} get their shared keychain restored the first time either of you signs into the web app."),
                ),
            ),
        )
    }
}

@VelnoTraScreenPreviews
@Composable
private fun InvitePastePreview() {
    // Shows the paste screen with a default state, which gives an empty field and therefore a
    // disabled Open button.
    VelnoTraTheme { InvitePasteScreen(state = InvitePasteUiState()) }
}
