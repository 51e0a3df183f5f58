package com.velnotra.feature.auth.invite

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.feedback.Spinner
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.form.keptAboveKeyboard
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.onboarding.CheckLine
import com.velnotra.designsystem.component.onboarding.CheckLineState
import com.velnotra.designsystem.component.onboarding.CodeBoxes
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R
import com.velnotra.model.text.textResource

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
    VelnoTraPanel(
        modifier = modifier,
    ) {
        // A polite live region makes screen readers announce title and caption changes without
        // cutting off current speech; children stay separate nodes.
        Column(
            Modifier.padding(spacing.xl).semantics(mergeDescendants = false) { liveRegion = LiveRegionMode.Polite },
            verticalArrangement = Arrangement.spacedBy(spacing.lg),
        ) {
            // Spinner + status title. The "adding the family" step wins over the
            // other titles.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(spacing.md)) {
                Spinner(color = colors.accent, trackColor = colors.accentSoft)
                Column(verticalArrangement = Arrangement.spacedBy(spacing.xxs)) {
                    // The order decides the title: adding beats everything, and a busy check with
                    // the keyboard up reads as checking even before the number is marked checked.
                    val title = when {
                        state.adding -> textResource(R.string.join_adding, state.familyName)
                        state.numberChecked || (keyboardShown && state.busy) -> stringResource(R.string.join_checking_code)
                        !state.codeSent -> stringResource(R.string.join_sending_text)
                        state.typing -> stringResource(R.string.join_type_code_title)
                        else -> stringResource(R.string.join_reading_code)
                    }
                    Text(title, style = VelnoTraTheme.typography.dishName, color = colors.textPrimary)
                    // The caption is hidden only when the number is checked but no code has been
                    // sent.
                    if (state.codeSent || !state.numberChecked) {
                        // The automatic-reading wording is used only when the user is not typing
                        // and auto-read is on; otherwise the plain "code sent" wording is shown.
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
                // keptAboveKeyboard keeps the field and button above the keyboard while typing.
                Column(Modifier.keptAboveKeyboard(), verticalArrangement = Arrangement.spacedBy(spacing.md)) {
                    // The keyboard Done key verifies only when canVerify holds, the same rule that
                    // enables the button.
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
                    // While busy the label switches to the checking text, and the field above is
                    // disabled.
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

            VelnoTraDivider()

            // The steps the check runs through, with the current one lit up.
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                CheckLine(stringResource(R.string.join_check_number), if (state.numberChecked) CheckLineState.Done else CheckLineState.Todo)
                CheckLine(textResource(R.string.join_adding, state.familyName), if (state.adding) CheckLineState.Doing else CheckLineState.Todo)
            }
        }
    }
}
