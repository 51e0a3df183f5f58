/*
 * Compose UI for joining a family from an invite: a loading screen, a one-tap confirm screen, a
 * code verification screen and a switch-number screen, plus previews. Every screen draws from one
 * JoinUiState and reports what the user does only through JoinActions callbacks, or onBack for the
 * loading screen, so all state changes arrive from outside and the screens only render them.
 * Private helpers build the header row, the inviter heading and an optional error notice. The last
 * two are LazyListScope extensions that add items to a ScreenColumn. Each screen installs a
 * BackHandler that sends system back to one chosen action instead of default navigation.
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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.LoadingState
import com.velnotra.designsystem.component.onboarding.FamilyInviterMark
import com.velnotra.designsystem.component.onboarding.OnboardingHeading
import com.velnotra.designsystem.component.onboarding.SetupLogo
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.domain.error.UserMessage
import com.velnotra.feature.auth.R
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.chip.RoleChip
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.form.keptAboveKeyboard
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.onboarding.AssuranceLine
import com.velnotra.designsystem.component.onboarding.InviteFactRow
import com.velnotra.designsystem.component.onboarding.InviteFactValue
import com.velnotra.designsystem.component.onboarding.UnderlinedLink
import com.velnotra.designsystem.component.profile.Footnote
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.ScreenColumn
import androidx.compose.material3.Text
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import com.velnotra.designsystem.component.feedback.Spinner
import com.velnotra.designsystem.component.onboarding.CheckLine
import com.velnotra.designsystem.component.onboarding.CheckLineState
import com.velnotra.designsystem.component.onboarding.CodeBoxes
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.text.style.TextAlign
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.designsystem.component.onboarding.BackPill
import com.velnotra.designsystem.token.VelnoTraSpacing
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews

/**
 * Row across the gutter with the caller's content at the start and the setup logo at the end. The
 * weighted Spacer takes all the leftover width, so the logo stays pinned to the right edge
 * whatever width the content has. With the default empty content, the row shows only the logo on
 * the right.
 */
@Composable
private fun JoinHeaderRow(content: @Composable () -> Unit = {}) {
    Row(
        Modifier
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

/**
 * Adds exactly one lazy item: the inviter mark above a centred heading. The eyebrow names the
 * inviter when state.inviter is non-null and falls back to a generic "you're invited" line when it
 * is null. The title always interpolates familyName. Both the one-tap and verifying screens call
 * this, so their headings match.
 */
private fun LazyListScope.joinHeading(state: JoinUiState) {
    item {
        Column(
            Modifier
                .gutter()
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The mark gets state.inviter exactly as it is, including null, so the no-inviter case
            // is handled inside FamilyInviterMark.
            FamilyInviterMark(state.familyName, state.inviter)
            OnboardingHeading(
                eyebrow =
                    state.inviter?.let { inviter ->
                        textResource(R.string.waiting_inviter_invited_you, inviter)
                    } ?: stringResource(R.string.waiting_youre_invited),
                title = textResource(R.string.waiting_join_family, state.familyName),
                subtitle = stringResource(R.string.waiting_pitch),
                centered = true,
            )
        }
    }
}

/**
 * Adds an item only when error is non-null. With null, nothing is added, so the list gets no empty
 * slot and no extra item spacing. The notice is driven entirely by the parameter, so it stays
 * until the caller's state clears error; onDismiss only reports the tap.
 */
private fun LazyListScope.errorItem(
    error: UserMessage?,
    onDismiss: () -> Unit,
) {
    error?.let { message ->
        item {
            // Title and body are resolved during composition, so they follow the current locale
            // and any arguments stored in the message.
            InlineNotice(
                title = message.title.resolve(),
                modifier = Modifier.gutter(),
                body = message.body.resolve(),
                icon = VelnoTraIcons.alert,
                onDismiss = onDismiss,
            )
        }
    }
}

/** Screen-level loading state; back presses are forwarded to [onBack]. */
@Composable
fun JoinLoadingScreen(
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
) {
    // BackHandler is enabled by default, so every back press while this screen is composed goes to
    // onBack. With the default empty onBack, back is consumed and nothing happens.
    BackHandler(onBack = onBack)
    VelnoTraScaffold(
        modifier = modifier,
    ) { LoadingState(label = stringResource(R.string.invite_loading)) }
}

/**
 * The one-tap join screen: the invitee confirms their name, sees the number and
 * role they join with, and joins the family in one step.
 */
@Composable
fun JoinOneTapScreen(
    state: JoinUiState,
    modifier: Modifier = Modifier,
    actions: JoinActions = JoinActions(),
) {
    // Theme tokens are read once at the top so the overlay and list content below share the same
    // spacing and colors.
    val spacing = VelnoTraTheme.spacing
    val colors = VelnoTraTheme.colors

    // Back puts the invite away instead of leaving the screen.
    BackHandler { actions.onPutAway() }

    // The help sheet is always composed in the overlay slot. Its visibility comes only from
    // state.numberHelp, and both opening (the link at the bottom) and closing go through
    // actions.onNumberHelp with true or false.
    VelnoTraScaffold(
        modifier = modifier,
        overlay = {
            // Help for a number that isn't the user's, opened from the link under the join button.
            VelnoTraModalSheet(
                visible = state.numberHelp,
                onDismiss = { actions.onNumberHelp(false) },
                title = stringResource(R.string.join_one_number_title),
                subtitle = textResource(R.string.join_sent_to, state.numberMasked),
                footer = {
                    VelnoTraButton(
                        text = stringResource(R.string.join_sign_in_another_way),
                        onClick = actions.onSignInAnotherWay,
                        modifier = Modifier.fillMaxWidth(),
                        style = ButtonStyle.Secondary,
                    )
                },
            ) {
                // The body names the inviter when there is one and uses a generic wording when
                // inviter is null, the same fallback pattern as the heading.
                Footnote(
                    text =
                        state.inviter?.let {
                            textResource(R.string.join_one_number_body, it)
                        }
                            ?: stringResource(R.string.join_one_number_body_unnamed),
                    modifier = Modifier.gutter(),
                )
                Footnote(
                    text = stringResource(R.string.join_one_number_footnote),
                    modifier = Modifier.gutter().padding(bottom = spacing.sm),
                )
            }
        },
    ) { padding ->
        ScreenColumn(contentPadding = padding, itemSpacing = 22.dp) {
            // A fixed 10dp top spacer; together with the column's 22dp item spacing it sets the
            // gap above the heading.
            item { Spacer(Modifier.height(10.dp)) }
            joinHeading(state)
            errorItem(state.error, actions.onDismissError)
            item {
                // One panel holds the identity rows: name, number and role.
                VelnoTraPanel(modifier = Modifier.gutter()) {
                    Column(modifier = Modifier.padding(horizontal = spacing.xl)) {
                        // editingName switches the first row between an editable field and a
                        // read-only value with an Edit link. Both views show state.nameInput, so
                        // edits stay visible after the row switches back.
                        if (state.editingName) {
                            // Editing the name: a field plus a Done button that commits it.
                            Column(
                                modifier = Modifier.padding(vertical = spacing.lg).keptAboveKeyboard(),
                                verticalArrangement = Arrangement.spacedBy(spacing.md),
                            ) {
                                // The field is disabled while busy, so the name cannot change
                                // during a join in progress.
                                VelnoTraTextField(
                                    value = state.nameInput,
                                    onValueChange = actions.onNameChange,
                                    label = stringResource(R.string.join_your_name),
                                    placeholder = stringResource(R.string.invite_name_example),
                                    supportingText = stringResource(R.string.join_name_hint),
                                    contentType = ContentType.PersonFirstName,
                                    imeAction = ImeAction.Done,
                                    onImeAction = actions.onNameDone,
                                    capitalization = KeyboardCapitalization.Words,
                                    enabled = !state.busy,
                                )
                                // Done is enabled only when nameInput has a non-whitespace
                                // character. For example "" or "   " keeps it disabled, while
                                // "Ana" enables it.
                                VelnoTraButton(
                                    text = stringResource(R.string.join_done),
                                    onClick = actions.onNameDone,
                                    style = ButtonStyle.Secondary,
                                    enabled = state.nameInput.isNotBlank(),
                                    modifier = Modifier.fillMaxWidth(),
                                )
                            }
                        } else {
                            InviteFactRow(stringResource(R.string.join_your_name)) {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(spacing.sm),
                                ) {
                                    // weight(1f) gives the name all the width the Edit link does
                                    // not need, so long names wrap or clip without pushing Edit
                                    // off the row.
                                    InviteFactValue(
                                        state.nameInput,
                                        Modifier.weight(1f),
                                    )
                                    TextLinkButton(
                                        text = stringResource(R.string.join_edit),
                                        onClick = actions.onEditName,
                                        underline = false,
                                    )
                                }
                            }
                        }
                        VelnoTraDivider()
                        // The number row shows state.number, while the help sheet's subtitle uses
                        // state.numberMasked.
                        InviteFactRow(stringResource(R.string.join_your_number)) {
                            InviteFactValue(state.number)
                        }
                        VelnoTraDivider()
                        InviteFactRow(stringResource(R.string.waiting_fact_role)) {
                            // The role chip is driven only by the asAdmin flag.
                            RoleChip(state.asAdmin)
                        }
                    }
                }
            }
            item {
                Column(
                    modifier = Modifier.gutter(),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Only the label reacts to busy. Whether the button is enabled comes from
                    // state.canJoin alone.
                    val label = if (state.busy) {
                        stringResource(R.string.invite_joining)
                    } else {
                        textResource(R.string.waiting_join_family, state.familyName)
                    }
                    PrimaryButton(
                        text = label,
                        onClick = actions.onJoin,
                        enabled = state.canJoin,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // The note under the button depends on how the join is verified:
                    // already signed in, a text read automatically, or a text to type.
                    AssuranceLine(
                        text = when {
                            // The order of the branches decides the note: signedIn is checked
                            // first, so a signed-in user with autoRead also true still gets the
                            // signed-in note. autoRead matters only when not signed in.
                            state.signedIn -> stringResource(R.string.join_signed_in_note)
                            state.autoRead -> stringResource(R.string.join_text_auto_note)
                            else -> stringResource(R.string.join_text_note)
                        },
                        centered = true,
                    )
                }
            }
            item {
                // The quiet exit, plus a link to the number help sheet when not signed in.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TextLinkButton(
                        text = stringResource(R.string.join_not_for_me),
                        onClick = actions.onNotForMe,
                        color = colors.textSecondary,
                        underline = false,
                    )
                    // The separator and the "not your number" link appear only when not signed in.
                    // A signed-in user sees the centred "not for me" link alone.
                    if (!state.signedIn) {
                        Spacer(Modifier.width(spacing.sm))
                        // A 1dp by 16dp box filled with backgroundDeep draws a short vertical rule
                        // between the two links, with sm spacing on either side.
                        Box(
                            Modifier
                                .width(1.dp)
                                .height(16.dp)
                                .background(colors.backgroundDeep),
                        )
                        Spacer(Modifier.width(spacing.sm))
                        UnderlinedLink(
                            stringResource(R.string.join_not_your_number),
                            { actions.onNumberHelp(true) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * The verifying screen shows, in order, a title bar, the shared heading, an optional error, the
 * status panel, then the resend hint and the fallback step, depending on whether the code is being
 * typed and whether the check is pending. System back goes to onCancelCode.
 */
@Composable
fun JoinVerifyingScreen(
    state: JoinUiState,
    modifier: Modifier = Modifier,
    actions: JoinActions = JoinActions(),
) {
    val spacing = VelnoTraTheme.spacing
    val colors = VelnoTraTheme.colors
    BackHandler(onBack = { actions.onCancelCode() })

    // The number check is still pending after the code has gone out.
    val verifying = state.codeSent && !state.numberChecked
    // The hint is resolved once and shown as an InlineNotice, except while the user is typing
    // during a pending check. For example, with typing=true, codeSent=true and numberChecked=false
    // the hint is hidden. Once numberChecked turns true, verifying becomes false and the hint
    // shows again.
    val resendHint = stringResource(R.string.join_text_note)
    VelnoTraScaffold(modifier = modifier) { padding ->
        ScreenColumn(
            contentPadding = padding,
            itemSpacing = 22.dp,
            content = {
                item { TopBackBar(title = "Devam eden doğrulama") }
                joinHeading(state)
                errorItem(state.error, actions.onDismissError)
                item {
                    // The panel receives verifying as keyboardShown, so inside the panel "keyboard
                    // shown" means the code has gone out and the number is not yet checked.
                    VerifyingPanel(
                        modifier = Modifier.gutter(),
                        state = state,
                        keyboardShown = verifying,
                        actions = actions,
                    )
                }
                if (!(state.typing && verifying)) {
                    item { InlineNotice(title = resendHint, modifier = Modifier.gutter()) }
                }
                if (verifying) {
                    // The fallback step, with "type the code" and resend, exists only while the
                    // check is pending. It disappears both before the code is sent and after the
                    // number is checked.
                    item { VerifyingStep(state = state, actions = actions, colors = colors) }
                }
            },
        )
    }
}

/** Title row of the verifying step, with the logo at the end; system back cancels the code. */
@Composable
private fun TopBackBar(title: String) {
    // Reuses the shared header row, with the caption-styled title as start content and the logo
    // pushed to the end.
    JoinHeaderRow {
        Text(title, style = VelnoTraTheme.typography.caption, color = VelnoTraTheme.colors.textSecondary)
    }
}

// The verifying panel: spinner and status title, the code field or code boxes,
// a divider and the check lines.
@Composable
private fun VerifyingPanel(
    modifier: Modifier,
    state: JoinUiState,
    keyboardShown: Boolean,
    actions: JoinActions,
) {
    val spacing = VelnoTraTheme.spacing
    val colors = VelnoTraTheme.colors
    // The panel groups status, code entry and check lines in one surface so they update together
    // as the state advances.
    VelnoTraPanel(
        modifier = modifier,
    ) {
        // The polite live region makes accessibility services announce changes to the panel's
        // content, such as the status title, without interrupting. mergeDescendants=false keeps
        // each child its own accessibility node.
        Column(
            Modifier.padding(spacing.xl).semantics(mergeDescendants = false) { liveRegion = LiveRegionMode.Polite },
            verticalArrangement = Arrangement.spacedBy(spacing.lg),
        ) {
            // Spinner + status title. The "adding the family" step wins over the
            // other titles.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(spacing.md)) {
                Spinner(color = colors.accent, trackColor = colors.accentSoft)
                Column(verticalArrangement = Arrangement.spacedBy(spacing.xxs)) {
                    // The first matching branch wins. adding beats everything. Next comes
                    // "checking code" when the number is checked, or when busy while
                    // keyboardShown. For example, with codeSent=true, numberChecked=false and
                    // keyboardShown=true: busy=true gives "checking code"; busy=false with
                    // typing=true gives "type the code"; typing=false gives "reading code".
                    // codeSent=false with numberChecked=false gives "sending text".
                    val title = when {
                        state.adding -> textResource(R.string.join_adding, state.familyName)
                        state.numberChecked || (keyboardShown && state.busy) -> stringResource(R.string.join_checking_code)
                        !state.codeSent -> stringResource(R.string.join_sending_text)
                        state.typing -> stringResource(R.string.join_type_code_title)
                        else -> stringResource(R.string.join_reading_code)
                    }
                    Text(title, style = VelnoTraTheme.typography.dishName, color = colors.textPrimary)
                    // The caption is hidden only when codeSent is false and numberChecked is true.
                    // In every other combination it shows.
                    if (state.codeSent || !state.numberChecked) {
                        // The auto-read wording is used only when autoRead is true and the user is
                        // not typing. Typing, or no auto-read, falls back to the plain "code sent"
                        // caption.
                        val caption = if (state.typing || !state.autoRead) {
                            textResource(R.string.join_code_sent, state.number)
                        } else {
                            textResource(R.string.join_code_sent_auto, state.number)
                        }
                        Text(caption, style = VelnoTraTheme.typography.caption, color = colors.textSecondary)
                    }
                }
            }

            // Code entry while typing with the keyboard shown.
            if (state.typing && keyboardShown) {
                // keptAboveKeyboard wraps the field and its button together so both stay visible
                // while the number-password keyboard is open.
                Column(Modifier.keptAboveKeyboard(), verticalArrangement = Arrangement.spacedBy(spacing.md)) {
                    VelnoTraTextField(
                        value = state.code,
                        onValueChange = actions.onCodeChange,
                        label = stringResource(R.string.signin_code_label),
                        keyboardType = KeyboardType.NumberPassword,
                        singleLine = true,
                        contentType = ContentType.SmsOtpCode,
                        imeAction = ImeAction.Done,
                        onImeAction = { if (state.canVerify) actions.onVerify() },
                        enabled = !state.busy,
                    )
                    // While busy the button says "checking", otherwise it repeats the join-family
                    // label from the one-tap screen. Enabled still comes only from canVerify.
                    PrimaryButton(
                        text = if (state.busy) {
                            stringResource(R.string.signin_checking)
                        } else {
                            textResource(R.string.waiting_join_family, state.familyName)
                        },
                        onClick = actions.onVerify,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = state.canVerify,
                    )
                }
            } else if (state.codeSent) {
                // Otherwise the sent code shows in boxes.
                CodeBoxes(code = state.code)
            }

            // The divider separates the status and code area above from the step list below.
            VelnoTraDivider()

            // The steps the check runs through, with the current one lit up.
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                CheckLine(stringResource(R.string.join_check_number), if (state.numberChecked) CheckLineState.Done else CheckLineState.Todo)
                CheckLine(textResource(R.string.join_adding, state.familyName), if (state.adding) CheckLineState.Doing else CheckLineState.Todo)
            }
        }
    }
}

// List item of the verifying step: the "type the code" fallback and the resend button.
@Composable
private fun LazyItemScope.VerifyingStep(state: JoinUiState, actions: JoinActions, colors: VelnoTraColors) {
    // Full-width column so the centred children line up inside the gutter.
    Column(
        modifier = Modifier.gutter().fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // While the code is being typed, the fallback controls are hidden.
        if (!state.typing) {
            // Text and link sit in one row so the link reads as the end of the "not arriving"
            // sentence.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    stringResource(R.string.join_text_not_arriving),
                    style = VelnoTraTheme.typography.caption,
                    color = colors.textSecondary,
                    textAlign = TextAlign.Center,
                )
                UnderlinedLink(
                    text = stringResource(R.string.join_type_code),
                    onClick = actions.onTypeCode,
                )
            }
        }
        // The resend button appears only when canResend is true and is disabled while busy, so a
        // resend cannot overlap a request in progress.
        if (state.canResend) {
            VelnoTraButton(
                stringResource(R.string.signin_new_code),
                actions.onResend,
                Modifier.fillMaxWidth(),
                ButtonStyle.Secondary,
                leadingIcon = VelnoTraIcons.Refresh,
                enabled = !state.busy,
            )
        }
    }
}

/**
 * The switch-number screen passes state.inviter on as inviterName, and passes its own onDismiss on
 * as the ask-inviter handler, so tapping "ask the inviter" calls onDismiss. System back, the back
 * pill and "not for me" all go to onPutAway.
 */
@Composable
fun JoinSwitchNumberScreen(
    state: JoinUiState,
    modifier: Modifier = Modifier,
    actions: JoinActions = JoinActions(),
    onDismiss: () -> Unit = {},
) {
    val spacing = VelnoTraTheme.spacing
    val inviter = state.inviter

    // Back from switching numbers puts the setup away.
    BackHandler(onBack = { actions.onPutAway() })

    VelnoTraScaffold(modifier = modifier) { outer ->
        ScreenColumn(outer) {
            // The ScreenColumn's LazyListScope is passed explicitly as this, because the content
            // builder is a plain function that takes the scope as a parameter rather than an
            // extension.
            switchNumberScreenContent(state, actions, spacing, inviter, onDismiss, this)
        }
    }
}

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
    // The header's BackPill calls onPutAway, the same action as system back on this screen.
    screenColumn.item {
        JoinHeaderRow { BackPill(onClick = actions.onPutAway) }
    }

    screenColumn.item {
        val eyebrow = stringResource(R.string.join_switch_eyebrow)
        val title = stringResource(R.string.join_switch_title)
        // The heading does not use the gutter modifier. It is padded by gutter plus xs on each
        // side, so its text sits slightly further in than the panel and buttons.
        val headingHorizontalPadding = spacing.gutter + spacing.xs
        // The subtitle names the inviter when present, otherwise the unnamed wording is used.
        val heading = inviterName?.let {
            textResource(R.string.join_switch_body, it)
        } ?: stringResource(R.string.join_switch_body_unnamed)
        OnboardingHeading(
            eyebrow = eyebrow,
            title = title,
            modifier = Modifier.padding(horizontal = headingHorizontalPadding),
            subtitle = heading
        )
    }

    // The error notice, when present, sits between the heading and the number panel.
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
                    // Both rows show masked numbers. usingMasked may be null, and orEmpty turns
                    // null into an empty value instead of failing.
                    InviteFactValue(value = state.numberMasked)
                }
                VelnoTraDivider()
                InviteFactRow(
                    label = stringResource(R.string.join_fact_using)
                ) {
                    InviteFactValue(
                        value = state.usingMasked.orEmpty(),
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
            // The primary action's label interpolates the masked invited number, so the user sees
            // which number they are switching to.
            PrimaryButton(
                text = textResource(R.string.join_use_number, state.numberMasked),
                onClick = actions.onUseInvitedNumber,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.busy
            )
            // This button calls onAskInviter, which is the screen's onDismiss, not a JoinActions
            // callback.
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
            // The named footnote takes three arguments (invited number, number in use, inviter)
            // and the unnamed one takes two. A null usingMasked becomes an empty string in both.
            val footnote = inviterName?.let {
                textResource(R.string.join_switch_footnote, state.numberMasked, state.usingMasked.orEmpty(), it)
            } ?: textResource(
                R.string.join_switch_footnote_unnamed,
                state.numberMasked,
                state.usingMasked.orEmpty()
            )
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
            // "Not for me" also calls onPutAway, so this link, the back pill and system back all
            // lead to the same outcome.
            TextLinkButton(
                text = stringResource(R.string.join_not_for_me),
                onClick = actions.onPutAway,
                color = VelnoTraTheme.colors.textSecondary,
                underline = false
            )
        }
    }
}

// Preview functions for the join screens. Each preview wraps its screen's
// sample content in the app theme.
@VelnoTraScreenPreviews
@Composable
private fun JoinOneTapPreview() = VelnoTraTheme { JoinOneTapScreen(JoinSamples.oneTap) }

/**
 * Shares JoinSamples with the other previews, so any visual difference between them comes from
 * the content composable alone.
 */
@VelnoTraScreenPreviews
@Composable
private fun JoinVerifyingPreview() = VelnoTraTheme { JoinVerifyingScreen(JoinSamples.verifying) }

/**
 * Only the sample state is supplied. actions keeps its JoinActions() default and onDismiss keeps
 * its empty lambda, so tapping "ask the inviter" in the preview does nothing.
 */
@VelnoTraScreenPreviews
@Composable
private fun JoinSwitchNumberPreview() = VelnoTraTheme {
    // The switch-number sample drives the masked numbers, the inviter wording and the
    // busy-dependent button states seen in the preview.
    JoinSwitchNumberScreen(JoinSamples.switchNumber)
}
