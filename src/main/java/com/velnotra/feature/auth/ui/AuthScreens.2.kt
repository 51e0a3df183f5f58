/*
 * Supplies the sign-in screen's building blocks: a header that changes with the current step, the
 * "other ways in" section, a column that pairs a field with its button, and previews of AuthScreen
 * at the phone and code steps. The header and the other-ways section both take optional invite
 * copy and fall back to default strings when there is no invite or a field is absent.
 */
package com.velnotra.feature.auth.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.form.keptAboveKeyboard
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R
import com.velnotra.feature.auth.invite.InviteWaitingUi
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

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
    OtherWaysIn(busy = state.busy, actions = actions, modifier = Modifier.gutter(), preferEmail = preferEmail)
}

@VelnoTraScreenPreviews
@Composable
private fun SignInPreview() = VelnoTraTheme { AuthScreen(SignInUiState(), SignInActions()) }

@VelnoTraScreenPreviews
@Composable
private fun CodePreview() =
    VelnoTraTheme {
        // The preview sets sentTo so the code step's subtitle shows a number.
        AuthScreen(SignInUiState(step = SignInUiState.Step.Code, sentTo = "(519) 555-0182"), SignInActions())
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
