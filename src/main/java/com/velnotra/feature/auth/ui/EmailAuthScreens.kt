/*
 * Renders one email authentication screen whose content changes with EmailAuthUiState.step:
 * sign-in, a two-stage sign-up, link-sent and link-opening. The screen holds no state of its own.
 * It reads input values and derived flags such as busy, canSignIn, canRequestLink, canRequestCode,
 * canCreateAccount and canResend from the state. It routes user events to EmailAuthActions or to
 * the lambdas passed in. EmailAuthScreen stacks a header, an optional invite notice, an optional
 * error, a panel whose form is picked by step and, on sign-in only, other ways to sign in. Private
 * helpers build each of these pieces.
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
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.LoadingState
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.form.keptAboveKeyboard
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R
import com.velnotra.feature.auth.invite.InviteWaitingUi
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/** Email sign-in: sign in, create an account and sign-in-link recovery on one screen. */
@Composable
internal fun EmailAuthScreen(
    state: EmailAuthUiState,
    modifier: Modifier = Modifier,
    actions: EmailAuthActions = EmailAuthActions(),
    onUsePhone: () -> Unit = {},
    ui: InviteWaitingUi? = null,
    onInviteDismiss: () -> Unit = {},
) {
    // System back is taken over on the sign-up, password and link-sent steps, where it
    // returns to the sign-in step. On SignIn it stays off so back leaves the screen normally. On
    // OpeningLink it is taken over and does nothing, so back cannot leave the sign-in step while
    // the link is being opened.
    BackHandler(
        enabled = state.step != EmailAuthUiState.Step.SignIn,
    ) {
        if (state.step != EmailAuthUiState.Step.OpeningLink) actions.onBackToSignIn()
    }

    // The scaffold's padding is handed to the list as contentPadding, so every item below is laid
    // out inside it.
    VelnoTraScaffold(modifier = modifier) { padding ->
        ScreenColumn(contentPadding = padding) {
            item {
                // The header is always the first item; it switches on the same step as the panel,
                // so the title and form never disagree.
                EmailAuthHeader(state = state, actions = actions, onUsePhone = onUsePhone, ui = ui)
            }

            // With an invite present, its notice shows on every step except OpeningLink, so only
            // the loading panel is visible while a link is opened. Forgetting the invite calls
            // onInviteDismiss.
            if (ui != null && state.step != EmailAuthUiState.Step.OpeningLink) {
                item {
                    InviteWaitingNotice(invite = ui, onForget = onInviteDismiss)
                }
            }

            // An error adds a dismissible notice between the header and the form. Its title and
            // body are text resources resolved during composition. The notice stays until
            // state.error becomes null again, for example after onDismissError.
            state.error?.let { message ->
                item {
                    InlineNotice(
                        title = message.title.resolve(),
                        body = message.body.resolve(),
                        icon = VelnoTraIcons.Alert,
                        onDismiss = actions.onDismissError,
                        modifier = Modifier.gutter(),
                    )
                }
            }

            item {
                VelnoTraPanel(modifier = Modifier.gutter()) {
                    Column(
                        modifier = Modifier
                            .padding(VelnoTraTheme.spacing.cardPadding)
                            .keptAboveKeyboard(),
                        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg),
                    ) {
                        // One branch per Step value; a new step needs a case here and in
                        // EmailAuthHeader.
                        when (state.step) {
                            EmailAuthUiState.Step.SignIn -> SignInFields(state = state, actions = actions)
                            EmailAuthUiState.Step.SignUpEmail -> SignUpEmailFields(state = state, actions = actions)
                            EmailAuthUiState.Step.SignUpPassword -> SignUpPasswordFields(state = state, actions = actions)
                            EmailAuthUiState.Step.LinkSent -> LinkSentBody(state = state, actions = actions)
                            EmailAuthUiState.Step.OpeningLink -> LoadingState(
                                label = stringResource(R.string.email_signing_in),
                            )
                        }
                    }
                }
            }

            // Alternative providers and the create-account link appear only on the sign-in step.
            if (state.step == EmailAuthUiState.Step.SignIn) {
                item {
                    Column(
                        modifier = Modifier.gutter(),
                        verticalArrangement = Arrangement.spacedBy(18.dp),
                    ) {
                        OrRule()

                        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            // The Google button is shown only when onUseGoogle is non-null, and it
                            // is disabled while busy.
                            actions.onUseGoogle?.let { onUseGoogle ->
                                GoogleButton(
                                    onClick = onUseGoogle,
                                    enabled = !state.busy,
                                )
                            }
                            AppleSoonButton()
                            // Uses the same onUsePhone callback as the header's back action on the
                            // sign-in step.
                            VelnoTraButton(
                                text = stringResource(R.string.email_use_phone),
                                onClick = onUsePhone,
                                modifier = Modifier.fillMaxWidth(),
                                style = ButtonStyle.Ghost,
                                leadingIcon = VelnoTraIcons.Phone,
                                enabled = !state.busy,
                            )
                        }

                        // Starts sign-up through onStartSignUp; this link takes no enabled flag.
                        TextLinkButton(
                            text = stringResource(R.string.email_create_link),
                            onClick = actions.onStartSignUp,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun EmailAuthHeader(
    state: EmailAuthUiState,
    actions: EmailAuthActions,
    onUsePhone: () -> Unit,
    ui: InviteWaitingUi?,
) {
    // Back wiring differs by step: on SignIn the header's back calls onUsePhone, and on the other
    // interactive steps it calls onBackToSignIn.
    when (state.step) {
        EmailAuthUiState.Step.SignIn -> ScreenHeader(
            eyebrow = stringResource(
                if (ui?.heading != null) R.string.signin_eyebrow_invited else R.string.email_eyebrow,
            ),
            // Invite-aware header: the invited title/intro when present, else the plain email copy.
            title = ui?.heading?.resolve() ?: stringResource(R.string.email_title),
            subtitle = ui?.intro?.resolve() ?: stringResource(R.string.email_subtitle),
            backLabel = stringResource(R.string.email_back),
            onBack = onUsePhone,
            besideContent = { VelnoTraIcon(VelnoTraIcons.Mail, contentDescription = null) },
        )

        EmailAuthUiState.Step.SignUpEmail -> ScreenHeader(
            eyebrow = stringResource(R.string.email_create_eyebrow),
            title = stringResource(R.string.email_create_title),
            subtitle = stringResource(R.string.email_create_subtitle),
            backLabel = stringResource(R.string.email_back),
            onBack = actions.onBackToSignIn,
            besideContent = { VelnoTraIcon(VelnoTraIcons.Mail, contentDescription = null) },
        )

        // The password step reuses the check-email string as its eyebrow. Its subtitle names
        // sentTo, and orEmpty turns a null sentTo into an empty argument rather than a crash.
        EmailAuthUiState.Step.SignUpPassword -> ScreenHeader(
            eyebrow = stringResource(R.string.email_check_email),
            title = stringResource(R.string.email_password_title),
            subtitle = textResource(R.string.signin_code_sent_to, state.sentTo.orEmpty()),
            backLabel = stringResource(R.string.email_other_email),
            onBack = actions.onBackToSignIn,
            besideContent = { VelnoTraIcon(VelnoTraIcons.Mail, contentDescription = null) },
        )

        // Same shape as the password step, with link-specific strings and the same sentTo
        // formatting.
        EmailAuthUiState.Step.LinkSent -> ScreenHeader(
            eyebrow = stringResource(R.string.email_link_eyebrow),
            title = stringResource(R.string.email_check_email),
            subtitle = textResource(R.string.email_link_sent_to, state.sentTo.orEmpty()),
            backLabel = stringResource(R.string.email_other_email),
            onBack = actions.onBackToSignIn,
            besideContent = { VelnoTraIcon(VelnoTraIcons.Mail, contentDescription = null) },
        )

        // OpeningLink passes no back label or action, which matches the BackHandler ignoring back
        // on this step.
        EmailAuthUiState.Step.OpeningLink -> ScreenHeader(
            eyebrow = stringResource(R.string.email_opening_eyebrow),
            title = stringResource(R.string.email_opening_title),
            subtitle = stringResource(R.string.email_opening_subtitle),
            besideContent = { VelnoTraIcon(VelnoTraIcons.Mail, contentDescription = null) },
        )
    }
}

/**
 * Shared by the sign-in and sign-up-email forms. Each caller picks the keyboard action and what it
 * does, while the value, error and busy lock come from the state.
 */
@Composable
private fun EmailField(
    state: EmailAuthUiState,
    actions: EmailAuthActions,
    imeAction: ImeAction,
    onImeAction: () -> Unit,
) {
    // The field error shows only when emailFieldError is non-null and is resolved on each
    // composition.
    VelnoTraTextField(
        value = state.emailInput,
        onValueChange = actions.onEmailChange,
        label = stringResource(R.string.email_label),
        placeholder = "you@example.com",
        error = state.emailFieldError?.resolve(),
        keyboardType = KeyboardType.Email,
        contentType = ContentType.EmailAddress,
        imeAction = imeAction,
        onImeAction = onImeAction,
        enabled = !state.busy,
    )
}

@Composable
private fun SignInFields(state: EmailAuthUiState, actions: EmailAuthActions) {
    // On sign-in the email field offers Next, but its callback is empty, so this code does nothing
    // when the key is pressed.
    EmailField(state = state, actions = actions, imeAction = ImeAction.Next, onImeAction = {})

    VelnoTraTextField(
        value = state.passwordInput,
        onValueChange = actions.onPasswordChange,
        label = stringResource(R.string.email_password_label),
        error = state.passwordFieldError?.resolve(),
        keyboardType = KeyboardType.Password,
        contentType = ContentType.Password,
        imeAction = ImeAction.Done,
        onImeAction = { if (state.canSignIn) actions.onSignIn() },
        enabled = !state.busy,
    )

    // The label switches to its busy text from the shared busy flag, while enablement rests only
    // on canSignIn.
    PrimaryButton(
        text = stringResource(
            if (state.busy) R.string.email_signing_in_button else R.string.email_sign_in,
        ),
        onClick = actions.onSignIn,
        modifier = Modifier.fillMaxWidth(),
        enabled = state.canSignIn,
    )

    // When offerSignInLink is set, a no-password notice appears and the link button below changes
    // from Secondary to Tint.
    if (state.offerSignInLink) {
        InlineNotice(
            title = stringResource(R.string.email_no_password_title),
            body = stringResource(R.string.email_no_password_body),
            icon = VelnoTraIcons.Mail,
        )
    }
    // This label also reads busy, so during any busy period both buttons show their busy text at
    // once. Enablement comes only from canRequestLink.
    VelnoTraButton(
        text = stringResource(
            if (state.busy) R.string.signin_sending else R.string.email_send_link,
        ),
        onClick = actions.onRequestLink,
        modifier = Modifier.fillMaxWidth(),
        style = if (state.offerSignInLink) ButtonStyle.Tint else ButtonStyle.Secondary,
        leadingIcon = VelnoTraIcons.Mail,
        enabled = state.canRequestLink,
    )
}

@Composable
private fun SignUpEmailFields(state: EmailAuthUiState, actions: EmailAuthActions) {
    // The Send key requests the sign-up code only when canRequestCode holds, matching the button.
    EmailField(
        state = state,
        actions = actions,
        imeAction = ImeAction.Send,
        onImeAction = { if (state.canRequestCode) actions.onRequestSignUpCode() },
    )
    PrimaryButton(
        text = stringResource(
            if (state.busy) R.string.signin_sending else R.string.email_send_code,
        ),
        onClick = actions.onRequestSignUpCode,
        modifier = Modifier.fillMaxWidth(),
        enabled = state.canRequestCode,
    )
}

@Composable
private fun SignUpPasswordFields(state: EmailAuthUiState, actions: EmailAuthActions) {
    // The code field shows no error and has no keyboard action beyond Next.
    VelnoTraTextField(
        value = state.codeInput,
        onValueChange = actions.onCodeChange,
        label = stringResource(R.string.signin_code_label),
        keyboardType = KeyboardType.NumberPassword,
        imeAction = ImeAction.Next,
        enabled = !state.busy,
    )

    // NewPassword, unlike the sign-in field's Password, marks this as a password being created.
    // The hint text is always shown under the field.
    VelnoTraTextField(
        value = state.passwordInput,
        onValueChange = actions.onPasswordChange,
        label = stringResource(R.string.email_password_label),
        supportingText = stringResource(R.string.email_password_hint),
        error = state.passwordFieldError?.resolve(),
        keyboardType = KeyboardType.Password,
        contentType = ContentType.NewPassword,
        imeAction = ImeAction.Done,
        onImeAction = { if (state.canCreateAccount) actions.onCreateAccount() },
        enabled = !state.busy,
    )

    // The label shows its busy text while busy, while enablement rests only on canCreateAccount.
    PrimaryButton(
        text = stringResource(
            if (state.busy) R.string.email_creating else R.string.email_create_account,
        ),
        onClick = actions.onCreateAccount,
        modifier = Modifier.fillMaxWidth(),
        enabled = state.canCreateAccount,
    )
}

@Composable
private fun LinkSentBody(state: EmailAuthUiState, actions: EmailAuthActions) {
    InlineNotice(
        title = stringResource(R.string.email_link_once_title),
        body = stringResource(R.string.email_link_once_body),
        icon = VelnoTraIcons.Mail,
    )

    // Resending calls the same onRequestLink as sign-in. The label follows canResend only, but
    // enablement also needs !busy. For example, canResend true and busy true shows the send-again
    // text on a disabled button.
    VelnoTraButton(
        text = if (state.canResend) {
            stringResource(R.string.email_send_again)
        } else {
            stringResource(R.string.email_sent_wait)
        },
        onClick = actions.onRequestLink,
        modifier = Modifier.fillMaxWidth(),
        style = ButtonStyle.Secondary,
        leadingIcon = VelnoTraIcons.Refresh,
        enabled = state.canResend && !state.busy,
    )

    // Always shown below the resend button, with the info icon rather than mail.
    InlineNotice(
        title = stringResource(R.string.email_nothing_yet_title),
        body = stringResource(R.string.email_nothing_yet_body),
        icon = VelnoTraIcons.Info,
    )
}
