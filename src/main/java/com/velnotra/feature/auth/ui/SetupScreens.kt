/*
 * Builds the Compose screens for first-time setup: a phone-number screen for creating a kitchen,
 * and an onboarding screen that either collects first and family names or lists pending
 * invitations. Both screens are stateless. They read what they show from a UI state object
 * (SignInUiState or OnboardingUiState) and report taps and edits through callbacks, so the caller
 * owns every state change. Each screen is a VelnoTraScaffold whose overlay hosts InviteHelpSheet,
 * driven by the showInviteHelp flag. Its body is a lazy ScreenColumn whose items are added top to
 * bottom. When showInvitations is set, OnboardingScreen hands the rest of its body to
 * invitationItems and adds nothing more itself.
 */
package com.velnotra.feature.auth.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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

import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.form.keptAboveKeyboard
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.onboarding.BackPill
import com.velnotra.designsystem.component.onboarding.DoneBadge
import com.velnotra.designsystem.component.onboarding.OnboardingHeading
import com.velnotra.designsystem.component.onboarding.SetupLogo
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R
import com.velnotra.model.text.rawText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

// Top chrome row: leading content · (spacer) · App logo.
@Composable
private fun SetupHeaderRow(content: @Composable () -> Unit) {
    // The weighted spacer takes all leftover width, so SetupLogo sits at the trailing edge
    // whatever the leading content is. This includes the case where that content draws nothing,
    // such as when there is no back action.
    Row(
        modifier = Modifier
            .gutter()
            .fillMaxWidth()
            .padding(top = VelnoTraTheme.spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        content()
        Spacer(Modifier.weight(1f))
        SetupLogo()
    }
}

/** Centered question with a text link beside it. */
@Composable
fun InviteLine(question: String, link: String, onClick: () -> Unit) {
    // The arrangement centers the question and the link as one pair, so the link sits right after
    // the question text rather than at the far edge.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The style keeps the label's size and other settings but swaps in the body font weight,
        // so the question reads lighter than a plain label.
        Text(
            text = question,
            style = VelnoTraTheme.typography.label.copy(
                fontWeight = VelnoTraTheme.typography.body.fontWeight,
            ),
            color = VelnoTraTheme.colors.textSecondary,
        )
        TextLinkButton(text = link, onClick = onClick, underline = false)
    }
}

/**
 * Phone-number entry screen for starting a new kitchen. The error notice appears only while
 * state.error is non-null, and the Google option only when actions.onUseGoogle is non-null.
 * onInviteHelpAction reaches the help sheet as its paste callback and defaults to null.
 */
@Composable
fun CreateKitchenScreen(
    state: SignInUiState,
    modifier: Modifier,
    actions: SignInActions,
    showInviteHelp: Boolean,
    onInviteHelpDismiss: () -> Unit,
    onInviteHelpAction: (() -> Unit)? = null,
) {
    // The help sheet is composed on every pass, and showInviteHelp decides whether it is visible.
    // Dismissal goes back to the caller through onInviteHelpDismiss, so the caller must clear the
    // flag.
    VelnoTraScaffold(
        modifier = modifier,
        overlay = {
            InviteHelpSheet(
                isVisible = showInviteHelp,
                onDismiss = onInviteHelpDismiss,
                onPaste = onInviteHelpAction,
            )
        },
    ) { padding ->
        ScreenColumn(padding, itemSpacing = 18.dp) {
            item {
                SetupHeaderRow {
                    // The BackPill appears only when onBack is supplied; otherwise the header row
                    // holds just the logo, pushed right by the spacer.
                    actions.onBack?.let { BackPill(onClick = it) }
                }
            }

            item {
                OnboardingHeading(
                    eyebrow = stringResource(R.string.create_eyebrow),
                    title = stringResource(R.string.create_title),
                    subtitle = stringResource(R.string.create_body),
                )
            }

            // The notice item is added only while an error exists. The list therefore gains or
            // loses one item as the error is set or dismissed through onDismissError.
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

            item {
                VelnoTraPanel(modifier = Modifier.gutter()) {
                    Column(
                        modifier = Modifier
                            .padding(horizontal = VelnoTraTheme.spacing.xl, vertical = 22.dp)
                            .keptAboveKeyboard(),
                        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg),
                    ) {
                        // The keyboard Send action calls onSendCode only when canSendCode is true,
                        // the same flag that enables the button. This keeps the keyboard from
                        // sending a code the button would refuse. The field is disabled while
                        // busy.
                        VelnoTraTextField(
                            value = state.phoneInput,
                            onValueChange = actions.onPhoneChange,
                            label = stringResource(R.string.create_phone_label),
                            placeholder = "90000 00000",
                            supportingText = stringResource(R.string.create_phone_help),
                            error = state.phoneFieldError?.resolve(),
                            keyboardType = KeyboardType.Phone,
                            prefix = "+91",
                            contentType = ContentType.PhoneNumber,
                            imeAction = ImeAction.Send,
                            onImeAction = { if (state.canSendCode) actions.onSendCode() },
                            enabled = !state.busy,
                        )

                        // The label switches to the sending string while busy. Enabling comes only
                        // from canSendCode, so that flag must already be false during a send to
                        // block repeat taps.
                        PrimaryButton(
                            text = stringResource(
                                if (state.busy) R.string.signin_sending else R.string.create_send_code,
                            ),
                            onClick = actions.onSendCode,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = state.canSendCode,
                        )
                    }
                }
            }

            // The divider and Google button are added only when the caller supplies a Google
            // handler. The button is disabled while a send is in progress.
            actions.onUseGoogle?.let { useGoogle ->
                // "or" rule + Google button
                item {
                    Column(
                        modifier = Modifier.gutter(),
                        verticalArrangement = Arrangement.spacedBy(18.dp),
                    ) {
                        OrRule()
                        GoogleButton(onClick = useGoogle, enabled = !state.busy)
                    }
                }
            }

            // This spacer adds to the column's regular 18 dp item spacing, opening a wider gap
            // above the invite line.
            item {
                Spacer(Modifier.height(VelnoTraTheme.spacing.sm))
            }

            // Bottom link for invited users.
            item {
                // The bottom link routes invited users to actions.onInvite instead of creating a
                // new kitchen.
                InviteLine(
                    question = stringResource(R.string.signin_invited_question),
                    link = stringResource(R.string.signin_invited_action),
                    onClick = actions.onInvite,
                )
            }
        }
    }
}

/**
 * Setup step that asks for names, or shows invitation offers.
 */
@Composable
fun OnboardingScreen(
    state: OnboardingUiState,
    modifier: Modifier = Modifier,
    actions: OnboardingActions = OnboardingActions(),
    showInviteHelp: Boolean = false,
    onInviteHelpDismiss: () -> Unit = {},
    onInviteHelpAction: (() -> Unit)? = null,
) {
    // The colors are captured once here and reused by the admin note and the sign-out link further
    // down.
    val colors = VelnoTraTheme.colors

    // The overlay is wired as on the create screen. With the defaults, the sheet stays hidden and
    // dismissing it does nothing.
    VelnoTraScaffold(
        modifier = modifier,
        overlay = {
            InviteHelpSheet(
                isVisible = showInviteHelp,
                onDismiss = onInviteHelpDismiss,
                onPaste = onInviteHelpAction,
            )
        },
    ) { padding ->
        ScreenColumn(padding, itemSpacing = 18.dp) {
            item {
                SetupHeaderRow {
                    // The header carries a badge with the resolved confirmed text in place of a
                    // back button.
                    DoneBadge(text = state.confirmed.resolve())
                }
            }

            // When invitations are shown, invitationItems adds the heading, error notice, name
            // field, offers and sign-out link. The labelled return then leaves the builder, so
            // none of the name-entry items below are added.
            if (state.showInvitations) {
                invitationItems(state, actions)
                return@ScreenColumn
            }

            item {
                // askFamily chooses between two sets of eyebrow, title and body strings. One set
                // covers naming both the person and the family; the other covers only the first
                // name.
                OnboardingHeading(
                    eyebrow = stringResource(
                        if (state.askFamily) R.string.names_eyebrow else R.string.names_only_eyebrow,
                    ),
                    title = stringResource(
                        if (state.askFamily) R.string.names_title else R.string.names_only_title,
                    ),
                    modifier = Modifier
                        .padding(horizontal = VelnoTraTheme.spacing.gutter + 4.dp)
                        .padding(top = VelnoTraTheme.spacing.sm),
                    subtitle = stringResource(
                        if (state.askFamily) R.string.names_body else R.string.names_only_body,
                    ),
                )
            }

            // This error notice belongs to the name-entry path only; the invitation path adds its
            // own.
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

            // Name fields and the continue button share one panel.
            item {
                // keptAboveKeyboard is applied to the inner column, so the fields and the continue
                // button are kept above the on-screen keyboard together.
                VelnoTraPanel(modifier = Modifier.gutter()) {
                    Column(
                        modifier = Modifier
                            .padding(horizontal = VelnoTraTheme.spacing.xl, vertical = 22.dp)
                            .keptAboveKeyboard(),
                        verticalArrangement = Arrangement.spacedBy(18.dp),
                    ) {
                        // The first-name field appears only when askName is set.
                        if (state.askName) {
                            // When a family field follows, the IME action is Next and the
                            // onImeAction lambda does nothing. When the first name is the only
                            // field, the action is Done and submits through onContinue, but only
                            // if canContinue is true.
                            VelnoTraTextField(
                                value = state.nameInput,
                                onValueChange = actions.onNameChange,
                                label = stringResource(R.string.names_first_name_label),
                                placeholder = stringResource(R.string.names_first_name_placeholder),
                                supportingText = stringResource(R.string.names_first_name_help),
                                enabled = !state.busy,
                                contentType = ContentType.PersonFirstName,
                                capitalization = KeyboardCapitalization.Words,
                                imeAction = if (state.askFamily) ImeAction.Next else ImeAction.Done,
                                onImeAction = { if (!state.askFamily && state.canContinue) actions.onContinue() },
                            )
                        }

                        // The divider appears only when both fields are shown, so a single field
                        // never gets a stray separator.
                        if (state.askName && state.askFamily) {
                            VelnoTraDivider()
                        }

                        // The family-name field is the last field, so its Done action submits
                        // through onContinue, again only when canContinue allows it.
                        if (state.askFamily) {
                            VelnoTraTextField(
                                value = state.familyNameInput,
                                onValueChange = actions.onFamilyNameChange,
                                label = stringResource(R.string.names_family_label),
                                placeholder = stringResource(R.string.names_family_placeholder),
                                supportingText = stringResource(R.string.names_family_help),
                                enabled = !state.busy,
                                imeAction = ImeAction.Done,
                                onImeAction = { if (state.canContinue) actions.onContinue() },
                            )
                        }

                        // The when checks busy first. For example, with busy and askFamily both
                        // true the label is setup_saving, not names_create; with only askFamily
                        // true it is names_create, and with neither it is setup_continue.
                        PrimaryButton(
                            text = stringResource(
                                when {
                                    state.busy -> R.string.setup_saving
                                    state.askFamily -> R.string.names_create
                                    else -> R.string.setup_continue
                                },
                            ),
                            onClick = actions.onContinue,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = state.canContinue,
                        )
                    }
                }
            }

            // The admin note and the pointer to invitations appear only when a family is being
            // created.
            if (state.askFamily) {
                item {
                    Row(
                        modifier = Modifier.padding(
                            horizontal = VelnoTraTheme.spacing.gutter + VelnoTraTheme.spacing.md,
                        ),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        VelnoTraIcon(
                            icon = VelnoTraIcons.info,
                            contentDescription = null,
                            tint = colors.textTertiary,
                            size = VelnoTraTheme.iconSizes.row,
                            modifier = Modifier.padding(top = 1.dp),
                        )
                        Text(
                            text = stringResource(R.string.names_admin_note),
                            style = VelnoTraTheme.typography.caption,
                            color = colors.textSecondary,
                        )
                    }
                }

                // singleOrNull yields the invitation only when the list has exactly one entry. An
                // empty list gives null, and so does a list of two or more, which then falls to
                // the isNotEmpty branch below.
                val soleInvite = state.invitations.singleOrNull()

                // Point to pending invitations, or to joining with a code.
                item {
                    // There are three cases. With one invitation, the question names its family
                    // and the link goes back to the invitations. With several, the wording is
                    // generic and the link is the same. With none, the link goes to joining
                    // through onInvite.
                    when {
                        soleInvite != null -> InviteLine(
                            question = textResource(R.string.names_meant_to_join_family, soleInvite.familyName),
                            link = stringResource(R.string.names_see_invitation),
                            onClick = actions.onBackToInvitations,
                        )

                        state.invitations.isNotEmpty() -> InviteLine(
                            question = stringResource(R.string.names_meant_to_join_some),
                            link = stringResource(R.string.names_see_invitations),
                            onClick = actions.onBackToInvitations,
                        )

                        else -> InviteLine(
                            question = stringResource(R.string.names_meant_to_join_none),
                            link = stringResource(R.string.names_use_invite),
                            onClick = actions.onInvite,
                        )
                    }
                }
            }

            // The sign-out link is centered in a full-width column at the bottom of the name-entry
            // path.
            item {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    TextLinkButton(
                        text = stringResource(R.string.setup_sign_out),
                        color = colors.textSecondary,
                        onClick = actions.onSignOut,
                        underline = false,
                    )
                }
            }
        }
    }
}

/**
 * Invitation offers: one panel per invitation, plus start-own and sign-out links.
 */
private fun LazyListScope.invitationItems(
    state: OnboardingUiState,
    actions: OnboardingActions,
) {
    // As in OnboardingScreen, the family is named in the heading only when there is exactly one
    // invitation. Zero or several invitations use the plural title and body.
    val soleInvite = state.invitations.singleOrNull()

    item {
        OnboardingHeading(
            eyebrow = stringResource(R.string.offers_eyebrow),
            title = when {
                soleInvite != null -> textResource(
                    R.string.offers_title_one,
                    soleInvite.familyName,
                )

                else -> stringResource(R.string.offers_title_many)
            },
            modifier = Modifier
                .padding(horizontal = VelnoTraTheme.spacing.gutter + 4.dp)
                .padding(top = VelnoTraTheme.spacing.sm),
            subtitle = stringResource(
                if (soleInvite != null) R.string.offers_body_one else R.string.offers_body_many,
            ),
        )
    }

    // This path repeats the error notice, since OnboardingScreen stops adding items before its own
    // notice.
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

    // The first-name field shows the placeholder variant used for invited users. No onImeAction is
    // passed, so joining happens only through the per-invitation buttons.
    if (state.askName) {
        item {
            VelnoTraPanel(modifier = Modifier.gutter()) {
                Column(
                    modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xl, vertical = 22.dp),
                    verticalArrangement = Arrangement.Top,
                ) {
                    VelnoTraTextField(
                        value = state.nameInput,
                        onValueChange = actions.onNameChange,
                        label = stringResource(R.string.names_first_name_label),
                        placeholder = stringResource(R.string.names_first_name_placeholder_invited),
                        supportingText = stringResource(R.string.names_first_name_help),
                        enabled = !state.busy,
                        contentType = ContentType.PersonFirstName,
                        capitalization = KeyboardCapitalization.Words,
                        imeAction = ImeAction.Done,
                    )
                }
            }
        }
    }

    // Each offer's lazy item is keyed by invite.id. This keeps item identity stable when offers
    // are declined or reordered. Compose rejects duplicate keys in one lazy list, so ids must be
    // unique.
    state.invitations.forEach { invite ->
        item(key = invite.id) {
            VelnoTraPanel(modifier = Modifier.gutter()) {
                Column(
                    modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xl, vertical = 22.dp),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                ) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
                    ) {
                        Text(
                            text = invite.familyName,
                            style = VelnoTraTheme.typography.sectionHeading,
                            color = VelnoTraTheme.colors.textPrimary,
                        )
                        Text(
                            text = invite.detail.resolve(),
                            style = VelnoTraTheme.typography.caption,
                            color = VelnoTraTheme.colors.textSecondary,
                        )
                    }
                    // While busy, every offer's button shows the joining label, not just the one
                    // tapped. Otherwise the label reuses the single-offer title string with this
                    // offer's family name. canJoin enables or disables all the join buttons
                    // together.
                    PrimaryButton(
                        text = if (state.busy) {
                            stringResource(R.string.offers_joining)
                        } else {
                            textResource(R.string.offers_title_one, invite.familyName)
                        },
                        onClick = { actions.onJoin(invite.id) },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = state.canJoin,
                    )
                    // The decline link gets no enabled flag. Instead its click handler ignores
                    // taps while busy, so it looks active but does nothing during a pending
                    // request.
                    TextLinkButton(
                        text = stringResource(R.string.offers_decline),
                        onClick = { if (!state.busy) actions.onDecline(invite.id) },
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = VelnoTraTheme.colors.textSecondary,
                        underline = false,
                    )
                }
            }
        }
    }

    // The start-own link goes to onStartOwn, for users who want their own family instead of an
    // offer.
    item {
        InviteLine(
            question = stringResource(R.string.offers_start_own_question),
            link = stringResource(R.string.offers_start_own_action),
            onClick = actions.onStartOwn,
        )
    }

    // This sign-out link matches the one at the end of the name-entry path, so both paths end with
    // a way to sign out.
    item {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            TextLinkButton(
                text = stringResource(R.string.setup_sign_out),
                color = VelnoTraTheme.colors.textSecondary,
                onClick = actions.onSignOut,
                underline = false,
            )
        }
    }
}

/**
 * The preview shows the create screen with the phone field filled in, default actions and the help
 * sheet hidden.
 */
@VelnoTraScreenPreviews
@Composable
private fun CreateKitchenPreview() {
    VelnoTraTheme {
        CreateKitchenScreen(
            state = SignInUiState(phoneInput = "90000 00000"),
            modifier = Modifier,
            actions = SignInActions(),
            showInviteHelp = false,
            onInviteHelpDismiss = {},
        )
    }
}

@VelnoTraScreenPreviews
@Composable
private fun NamesPreview() {
    // The preview uses the default onboarding state with a first name typed in, so the name-entry
    // layout appears with that default state's flags.
    VelnoTraTheme {
        OnboardingScreen(
            state = OnboardingUiState(nameInput = "Alex"),
        )
    }
}

@VelnoTraScreenPreviews
@Composable
private fun InvitedPreview() {
    VelnoTraTheme {
        // The preview supplies exactly one invitation, so wherever invitations are listed, the
        // singleOrNull branches take their single-family wording.
        OnboardingScreen(
            state = OnboardingUiState(
                nameInput = "Alex",
                invitations = listOf(
                    InviteOfferUi(
                        id = "invite-1",
                        familyName = "Sample Family",
                        detail = rawText("You've been invited"),
                    ),
                ),
            ),
        )
    }
}
