/*
 * Draws the two-step phone sign-in flow as a pure function of SignInUiState: the screen reads the
 * state and never changes it, and every user event goes out through a SignInActions callback. The
 * state's step picks what is composed. On the phone step it shows the number field, send button,
 * other sign-in options and invite line; on the code step it shows the code field, verify button
 * and resend button. The busy flag locks the fields and relabels the buttons while a request is
 * out. The create-kitchen purpose hands the whole phone step to a separate screen.
 */
package com.velnotra.feature.auth.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R
import com.velnotra.feature.auth.invite.InviteWaitingUi
import com.velnotra.model.text.resolve
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.Alignment
import com.velnotra.designsystem.component.form.keptAboveKeyboard
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.model.text.textResource
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.chip.Tag
import com.velnotra.designsystem.component.chip.TagTone
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.dish.familyMonogramName
import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.feature.auth.invite.InviteTicketUi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import com.velnotra.designsystem.component.brand.VelnoTraLogo
import com.velnotra.designsystem.component.foundation.Eyebrow
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.text.style.TextAlign
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.onboarding.OnboardingHeading
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.designsystem.token.VelnoTraSpacing

/**
 * The sign-in screen: a phone step, then a code step. When [purpose] is [SignInPurpose.CreateKitchen], the phone
 * step is shown as the create-kitchen screen instead.
 *
 * @param onHelpDismiss Passed to the invite help sheet as its dismiss action; null by default.
 */
@Composable
fun SignInScreen(
    state: SignInUiState,
    modifier: Modifier = Modifier,
    actions: SignInActions = SignInActions(),
    purpose: SignInPurpose = SignInPurpose.SignIn,
    showHelp: Boolean = false,
    onHelp: () -> Unit = {},
    invite: InviteWaitingUi? = null,
    onForget: () -> Unit = {},
    onHelpDismiss: (() -> Unit)? = null,
) {
    // On the code step, back calls onChangeNumber rather than leaving the screen. The two handlers
    // have mutually exclusive enabled conditions, so at most one of them is active at any time.
    BackHandler(enabled = state.step == SignInUiState.Step.Code, onBack = actions.onChangeNumber)
    // The code step's own back-stack move, handled FIRST above, so this only ever sees the phone step. When there
    // is somewhere to leave this door to, back takes you there; without an onBack it passes through untouched.
    actions.onBack?.let { back -> BackHandler(enabled = state.step == SignInUiState.Step.Phone, onBack = back) }

    // Creating the first kitchen has its own screen for the phone step; once the code has been sent the same
    // code card appears.
    if (purpose == SignInPurpose.CreateKitchen && state.step == SignInUiState.Step.Phone) {
        // Both back handlers are registered before this branch, so they still apply here. invite
        // and onForget are not passed on, so the invite notice never appears on this path.
        CreateKitchenScreen(state, modifier, actions, showHelp, onHelp, onHelpDismiss)
        // Returning early keeps the scaffold below from composing, so the two phone-step layouts
        // are never on screen together.
        return
    }

    // When showHelp is false, the sheet slot still composes InviteHelpSheet, and visibility is
    // left to that composable.
    VelnoTraScaffold(
        modifier = modifier,
        // The invite help sheet sits over the screen content.
        overlay = { InviteHelpSheet(showHelp, onHelp, onHelpDismiss) },
    ) { padding ->
        ScreenColumn(contentPadding = padding) {
            // The logo item belongs to the phone step only and drops out as soon as the
            // step becomes Code.
            if (state.step == SignInUiState.Step.Phone) {
                item { HeaderLogo() }
            }

            // The header is shown on both steps. It receives purpose and invite so it can vary its
            // content by context.
            item { SignInStepItem(state = state, ui = invite, actions = actions, purpose = purpose) }

            // A non-null invite adds the waiting notice, and onForget is the only way out of that
            // notice from this screen.
            if (invite != null) {
                item { InviteWaitingNotice(invite, onForget) }
            }

            // The notice stays for as long as state.error is non-null. Its dismiss button only
            // reports through onDismissError, so whether the notice goes away depends on the state
            // the caller supplies next.
            state.error?.let { error ->
                item {
                    InlineNotice(
                        title = error.title.resolve(),
                        modifier = Modifier.gutter(),
                        body = error.body.resolve(),
                        icon = VelnoTraIcons.alert,
                        onDismiss = actions.onDismissError,
                    )
                }
            }

            item {
                VelnoTraPanel(Modifier.gutter()) {
                    Column(
                        modifier = Modifier.padding(VelnoTraTheme.spacing.cardPadding),
                        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg),
                    ) {
                        // Every variant of the card lives in the same panel, so switching steps
                        // swaps its contents without moving the surrounding items.
                        when (state.step) {
                            SignInUiState.Step.Phone ->
                                FieldWithButton {
                                    // A null phoneFieldError means the field shows no error, and
                                    // resolve is called only when an error is present.
                                    VelnoTraTextField(
                                        value = state.phoneInput,
                                        onValueChange = actions.onPhoneChange,
                                        label = stringResource(R.string.signin_phone_label),
                                        placeholder = "90000 00001",
                                        prefix = "+91",
                                        error = state.phoneFieldError?.resolve(),
                                        keyboardType = KeyboardType.Phone,
                                        contentType = ContentType.PhoneNumber,
                                        imeAction = ImeAction.Send,
                                        // The keyboard's Send does what the button does, only when it would act.
                                        onImeAction = { if (state.canSendCode) actions.onSendCode() },
                                        // Locked while a request is out.
                                        enabled = !state.busy,
                                    )
                                    // While busy the label changes to the sending text, but the
                                    // button's enablement still comes from canSendCode alone.
                                    PrimaryButton(
                                        text = stringResource(
                                            if (state.busy) R.string.signin_sending else R.string.signin_send_code
                                        ),
                                        onClick = actions.onSendCode,
                                        modifier = Modifier.fillMaxWidth(),
                                        // Enabled ONLY when it would act.
                                        enabled = state.canSendCode,
                                    )
                                }
                            SignInUiState.Step.Code -> {
                                FieldWithButton {
                                    // The filter and cap run before the callback, so onCodeChange
                                    // never sees a non-digit or more than six characters. For
                                    // example, pasting "12-34 56 7" becomes "1234567" after the
                                    // filter and "123456" after take(6).
                                    VelnoTraTextField(
                                        value = state.codeInput,
                                        // Digits only, at most six.
                                        onValueChange = { actions.onCodeChange(it.filter(Char::isDigit).take(6)) },
                                        label = stringResource(R.string.signin_code_label),
                                        keyboardType = KeyboardType.NumberPassword,
                                        masked = true,
                                        // Lets the system autofill the code from the SMS.
                                        contentType = ContentType.SmsOtpCode,
                                        // Done verifies, but only once the code can be verified.
                                        imeAction = ImeAction.Done,
                                        onImeAction = { if (state.canVerify) actions.onVerify() },
                                        enabled = !state.busy,
                                    )
                                    // canVerify gates both this button and the Done key, so the
                                    // two paths to onVerify always agree.
                                    PrimaryButton(
                                        text = stringResource(
                                            if (state.busy) R.string.signin_checking else R.string.signin_continue
                                        ),
                                        onClick = actions.onVerify,
                                        modifier = Modifier.fillMaxWidth(),
                                        enabled = state.canVerify,
                                    )
                                }
                                // Unlike the send and verify buttons, resend checks busy itself in
                                // addition to canResend.
                                VelnoTraButton(
                                    text = stringResource(R.string.signin_new_code),
                                    onClick = actions.onResend,
                                    style = ButtonStyle.Secondary,
                                    leadingIcon = VelnoTraIcons.refresh,
                                    modifier = Modifier.fillMaxWidth(),
                                    // Only when a new code may be requested and nothing is in flight.
                                    enabled = state.canResend && !state.busy,
                                )
                            }
                        }
                    }
                }
            }

            // Other ways to sign in, offered on the phone step when the caller provides one.
            if (state.step == SignInUiState.Step.Phone &&
                (actions.onUseGoogle != null || actions.onUseEmail != null)
            ) {
                // Either callback is enough to show the card. For example, a caller that sets only
                // onUseEmail still gets the card, and SignInOtherWaysItem receives the full actions so
                // it can decide what to offer.
                item { SignInOtherWaysItem(state = state, actions = actions, ui = invite) }
            }

            // Only before a code has been sent, and only when no invite is already waiting.
            if (state.step == SignInUiState.Step.Phone && invite == null) {
                // The invite line is left out whenever an invite is already waiting, so the
                // question and the waiting notice never appear together.
                item {
                    InviteLine(
                        question = stringResource(R.string.signin_invited_question),
                        link = stringResource(R.string.signin_invited_action),
                        onClick = actions.onInvite,
                    )
                }
            }
        }
    }
}

/*
 * Supplies the sign-in screen's building blocks: a header that changes with the current step, the
 * "other ways in" section, a column that pairs a field with its button, and previews of SignInScreen
 * at the phone and code steps. The header and the other-ways section both take optional invite
 * copy and fall back to default strings when there is no invite or a field is absent.
 */
/**
 * Header for the current sign-in step. On the phone step an invite's heading and intro replace
 * the default copy; on the code step the eyebrow depends on [purpose].
 */
@Composable
private fun LazyItemScope.SignInStepItem(
    state: SignInUiState, ui: InviteWaitingUi?, actions: SignInActions, purpose: SignInPurpose,
) {
    when (state.step) {
        SignInUiState.Step.Phone -> {
            // Each invite field falls back on its own, so an invite with a heading but no intro
            // shows that heading above the default subtitle.
            val heading = ui?.heading?.resolve() ?: stringResource(R.string.signin_title)
            // The eyebrow checks only the heading, so it switches to the invited wording exactly
            // when the invite heading replaces the default title.
            val eyebrow = stringResource(
                if (ui?.heading != null) R.string.signin_eyebrow_invited else R.string.signin_eyebrow,
            )
            val subHang = ui?.intro?.resolve() ?: stringResource(R.string.signin_subtitle)
            // Back here calls onBack, while the code step's back calls onChangeNumber to return to
            // number entry.
            ScreenHeader(title = heading, eyebrow = eyebrow, subtitle = subHang, onBack = actions.onBack)
        }
        // When sentTo is null an empty string is passed, so the sent-to subtitle still formats.
        SignInUiState.Step.Code ->
            ScreenHeader(
                title = stringResource(R.string.signin_code_title),
                eyebrow = stringResource(
                    if (purpose == SignInPurpose.CreateKitchen) R.string.signin_code_eyebrow_step
                    else R.string.signin_code_eyebrow,
                ),
                subtitle = textResource(R.string.signin_code_sent_to, state.sentTo ?: ""),
                onBack = actions.onChangeNumber,
                backLabel = stringResource(R.string.signin_other_number),
            )
    }
}

/** The "other ways in" section; email is preferred when the invite asks for it. */
@Composable
private fun LazyItemScope.SignInOtherWaysItem(
    state: SignInUiState, actions: SignInActions, ui: InviteWaitingUi?,
) {
    // A null invite and a false flag both give false, so email is preferred only when the invite
    // asks for it.
    val preferEmail = ui?.preferEmail == true
    OtherWaysIn(busy = state.busy, actions = actions, modifier = Modifier.gutter(), useLinkLabel = preferEmail)
}

@VelnoTraScreenPreviews
@Composable
private fun SignInPreview() = VelnoTraTheme { SignInScreen(SignInUiState(), actions = SignInActions()) }

@VelnoTraScreenPreviews
@Composable
private fun CodePreview() =
    VelnoTraTheme {
        // The preview sets sentTo so the code step's subtitle shows a number.
        SignInScreen(SignInUiState(step = SignInUiState.Step.Code, sentTo = "(519) 555-0182"), actions = SignInActions())
    }

/** Stacks a field and its button in a start-aligned column kept above the keyboard. */
@Composable
private fun FieldWithButton(content: @Composable () -> Unit) {
    // Field and button stay above the keyboard while typing, spaced by the theme's lg step.
    Column(
        modifier = Modifier.keptAboveKeyboard(),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg),
        horizontalAlignment = Alignment.Start,
    ) {
        content()
    }
}

/*
 * Shows an invite that is waiting to be accepted, either as a compact notice or as a full screen.
 * The notice first checks for a ticket. Without one, it falls back to a generic inline notice.
 * With one, it lays out an avatar, two single-line texts and a role tag inside a pill-shaped
 * panel. The screen puts a column inside the scaffold's padding, hands item building to
 * invitedScreenItems, and sends system back to the not-now action.
 */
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
            onDismiss = onForget,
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

/*
 * Provides Compose pieces for the auth screens: a label/value row, the brand logo header and a
 * block of other sign-in buttons. OtherWaysIn reads optional callbacks from SignInActions, so a
 * provider button appears only when its callback is non-null. The busy flag turns off every
 * callback-driven button at once.
 */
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
                    text = stringResource(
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

/*
 * Building blocks for the sign-in screen: an "or" divider and two full-width raised provider
 * buttons. Text comes from the auth module's string resources. The Google button passes its click
 * and enabled state through from the caller, while the Apple button never responds.
 */
@Composable
fun OrRule(modifier: Modifier = Modifier) {
    // The "or" divider: hairline rules either side of an Eyebrow.
    val rule = VelnoTraTheme.colors.backgroundDeep
    // Outer padding keeps the rules off the screen edges, and the md gap keeps them off the label.
    Row(
        modifier.fillMaxWidth().padding(horizontal = VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
    ) {
        // Both rules take weight 1f, so they split the width left after the label equally, which
        // keeps the label centred.
        Box(Modifier.weight(1f).height(1.dp).background(rule))
        Eyebrow(stringResource(R.string.signin_or), color = VelnoTraTheme.colors.textSecondary)
        Box(Modifier.weight(1f).height(1.dp).background(rule))
    }
}

@Composable
fun GoogleButton(onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    // fillMaxWidth is chained after the caller's modifier, so the button always spans the
    // available width.
    VelnoTraButton(
        text = stringResource(R.string.signin_google),
        onClick = onClick,
        style = ButtonStyle.Raised,
        leadingIcon = VelnoTraIcons.googleMark,
        enabled = enabled,
        modifier = modifier.fillMaxWidth(),
    )
}

/**
 * Same variant and width as GoogleButton, so the two buttons look alike.
 */
@Composable
fun AppleSoonButton(modifier: Modifier = Modifier) {
    // Apple sign-in is not offered yet: the button does nothing and stays disabled.
    VelnoTraButton(
        text = stringResource(R.string.signin_apple),
        onClick = {},
        style = ButtonStyle.Raised,
        leadingIcon = VelnoTraIcons.appleMark,
        enabled = false,
        modifier = modifier.fillMaxWidth(),
    )
}

/*
 * Builds the invited screen as a series of lazy-list items. Each item reads fields of one
 * InviteTicketUi and sends taps to the callbacks held in InvitedActions. Nullable data decides
 * what is shown: a null inviter removes the small avatar and changes the eyebrow text, a null
 * expiry removes its row, and null Google or paste callbacks remove those controls. The
 * sentToPhone flag drives both sign-in buttons, so the primary and alternative buttons always
 * offer opposite channels. Spacing and colours come in as parameters and are not read from the
 * theme here.
 */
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
                    contentDescription = ui.familyName,
                )
                // The inviter avatar is drawn only when an inviter name is present. Its content
                // description uses the invited-by string so it reads as more than a bare name.
                ui.inviter?.let { inviter ->
                    MonogramAvatar(
                        name = inviter,
                        modifier = Modifier.align(Alignment.BottomEnd),
                        size = 48.dp,
                        contentDescription = textResource(R.string.waiting_invited_by, inviter),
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
                subtitle = stringResource(R.string.waiting_pitch),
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
                leadingIcon = if (ui.sentToPhone) VelnoTraIcons.phone else VelnoTraIcons.mail,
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
                    leadingIcon = if (ui.sentToPhone) VelnoTraIcons.mail else VelnoTraIcons.phone,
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
                question = stringResource(R.string.waiting_other_link_question),
                link = stringResource(R.string.waiting_other_link_action),
                onClick = onPaste,
            )
        }
    }
}
