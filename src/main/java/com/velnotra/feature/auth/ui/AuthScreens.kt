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
        sheet = { InviteHelpSheet(showHelp, onHelp, onHelpDismiss) },
    ) { padding ->
        ScreenColumn(contentPadding = padding) {
            // The KitchenCalling item belongs to the phone step only and drops out as soon as the
            // step becomes Code.
            if (state.step == SignInUiState.Step.Phone) {
                item { KitchenCalling() }
            }

            // The header is shown on both steps. It receives purpose and invite so it can vary its
            // content by context.
            item { SignInHeader(state = state, invite = invite, actions = actions, purpose = purpose) }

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
                                        hint = "90000 00001",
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
                                        password = true,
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
                                    icon = VelnoTraIcons.refresh,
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
                // onUseEmail still gets the card, and OpenAccountCard receives the full actions so
                // it can decide what to offer.
                item { OpenAccountCard(state = state, actions = actions, invite = invite) }
            }

            // Only before a code has been sent, and only when no invite is already waiting.
            if (state.step == SignInUiState.Step.Phone && invite == null) {
                // The invite line is left out whenever an invite is already waiting, so the
                // question and the waiting notice never appear together.
                item {
                    InviteLine(
                        question = stringResource(R.string.signin_invited_question),
                        action = stringResource(R.string.signin_invited_action),
                        onClick = actions.onInvite,
                    )
                }
            }
        }
    }
}
