/*
 * Draws an account settings screen in Compose from an AccountUiState and reports every tap and
 * edit back through AccountActions callbacks, keeping no state of its own. AccountScreen builds a
 * scrolling column of header, name panel, sign-in and reach method sections and a delete row.
 * AccountSheets draws the modal sheets in the scaffold's overlay and picks the visible one from
 * state.sheet. The email sheet moves from address entry to code entry once codeSentTo is set, and
 * the confirm sheet changes its text, field and button to match the StepUp it carries. Previews
 * render the main screen and three of the sheets.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType

import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.foundation.DividedList
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.profile.AccountValueRow
import com.velnotra.designsystem.component.profile.Footnote
import com.velnotra.designsystem.component.profile.MethodState
import com.velnotra.designsystem.component.profile.QuietActionRow
import com.velnotra.designsystem.component.profile.SignInMethodRow
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.domain.profile.StepUp
import com.velnotra.feature.profile.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

@Composable
fun AccountScreen(
    state: AccountUiState,
    modifier: Modifier = Modifier,
    actions: AccountActions = AccountActions(),
) {
    // The loading text is resolved once at this composable level and handed to statusItems as a
    // plain string.
    val label = stringResource(R.string.account_loading)
    // The sheets go in the overlay slot, a BoxScope lambda, and not in the list, so they are
    // composed apart from the body that statusItems may cut short.
    VelnoTraScaffold(
        modifier = modifier,
        overlay = { AccountSheets(state, actions) },
    ) { padding ->
        ScreenColumn(
            contentPadding = padding,
        ) {
            // The header is added before the status check, so the title and back control stay on
            // screen even when loading or an error replaces the rest.
            item {
                ScreenHeader(
                    title = stringResource(R.string.account_title),
                    eyebrow = stringResource(R.string.account_eyebrow),
                    onBack = actions.onBack,
                )
            }

            // Loading / error take over the body.
            if (!statusItems(state.status, label, actions.onRetry)) return@ScreenColumn

            // The name group spaces its panel and note by md, tighter than the xl spacing of the
            // delete group further down.
            item {
                Column(
                    modifier = Modifier.gutter(),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                ) {
                    VelnoTraPanel {
                        // The row shows state.name and reports the edit tap through onEditName.
                        // The EditName sheet appears only once state.sheet equals
                        // AccountSheet.EditName.
                        AccountValueRow(
                            label = stringResource(R.string.account_name_label),
                            value = state.name,
                            actionLabel = stringResource(R.string.account_name_edit),
                            onAction = actions.onEditName,
                        )
                    }
                    Footnote(stringResource(R.string.account_name_note))
                }
            }

            item {
                // Both method sections pass the same actions to Methods, so one onMethodAction
                // callback gets taps from either list, told apart only by the MethodKind of the
                // row.
                Section(title = stringResource(R.string.account_section_sign_in)) {
                    Methods(state.signInMethods, actions)
                    // The section notes arrive as UiText and are resolved here, so the state can
                    // hold text from resources or raw text.
                    Footnote(state.signInNote.resolve())
                }
            }

            item {
                Section(title = stringResource(R.string.account_section_reach)) {
                    Methods(state.reachMethods, actions)
                    Footnote(state.reachNote.resolve())
                }
            }

            item {
                Column(
                    modifier = Modifier.gutter(),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xl),
                ) {
                    VelnoTraPanel {
                        // The row's description uses the same deleteNote that the delete sheet
                        // shows at its top, so both places give the same reason.
                        QuietActionRow(
                            icon = VelnoTraIcons.trash,
                            action = stringResource(R.string.account_delete),
                            onClick = actions.onDelete,
                            description = state.deleteNote.resolve(),
                        )
                    }
                    Footnote(stringResource(R.string.account_delete_note))
                }
            }
        }
    }
}

/** The account screen's sheets: name, email, confirm-it's-you and delete. */
@Composable
private fun BoxScope.AccountSheets(state: AccountUiState, actions: AccountActions) {
    // Name
    VelnoTraModalSheet(
        visible = state.sheet == AccountSheet.EditName,
        onDismiss = actions.onDismissSheet,
        title = stringResource(R.string.account_name_sheet_title),
        subtitle = stringResource(R.string.account_name_sheet_subtitle),
        footer = {
            PrimaryButton(
                text = stringResource(R.string.account_name_save),
                onClick = actions.onSaveName,
                modifier = Modifier.fillMaxWidth(),
                enabled = state.nameText.isNotBlank() && !state.busy,
            )
        },
    ) {
        // Each sheet's visible flag compares state.sheet with a different case, so at most one
        // sheet is up at a time. That sheet alone uses the shared sheetError, busy flag and text
        // fields.
        VelnoTraTextField(
            value = state.nameText,
            onValueChange = actions.onNameChange,
            label = stringResource(R.string.account_name_field),
            modifier = Modifier.gutter(),
            capitalization = KeyboardCapitalization.Words,
            error = state.sheetError?.resolve(),
        )
    }

    // Email — first the address, then the code sent to it.
    val email = state.sheet as? AccountSheet.Email
    // The step comes from codeSentTo. When it is null the sheet asks for the address. When it is
    // set, for example to an address the code went to, the title switches to the code title and
    // the address is formatted into the subtitle.
    VelnoTraModalSheet(
        visible = email != null,
        onDismiss = actions.onDismissSheet,
        title = stringResource(
            if (email?.codeSentTo == null) R.string.account_email_sheet_title
            else R.string.account_email_code_title,
        ),
        subtitle = email?.codeSentTo?.let { textResource(R.string.account_email_code_subtitle, it) }
            ?: stringResource(R.string.account_email_sheet_subtitle),
        footer = {
            if (email?.codeSentTo == null) {
                // Sending is enabled only for a non-blank address while no request is busy, so
                // whitespace alone never reaches onSendEmailCode.
                PrimaryButton(
                    text = stringResource(R.string.account_email_send_code),
                    onClick = actions.onSendEmailCode,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = state.emailText.isNotBlank() && !state.busy,
                )
            } else {
                // Verify needs exactly six characters in codeText: "12345" leaves it disabled and
                // "123456" enables it. The same onSubmitCode is also wired to the phone-code and
                // password confirm buttons below.
                PrimaryButton(
                    text = stringResource(R.string.account_email_verify),
                    onClick = actions.onSubmitCode,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = state.codeText.length == 6 && !state.busy,
                )
            }
        },
    ) {
        // The body follows the same codeSentTo test as the title and footer, so field, heading and
        // button always belong to the same step.
        if (email?.codeSentTo == null) {
            VelnoTraTextField(
                value = state.emailText,
                onValueChange = actions.onEmailChange,
                label = stringResource(R.string.account_email_field),
                modifier = Modifier.gutter(),
                error = state.sheetError?.resolve(),
                keyboardType = KeyboardType.Email,
                placeholder = "name@example.com",
                supportingText = state.emailHint.resolve(),
            )
        } else {
            // The code field uses the NumberPassword keyboard, which offers digits for the
            // six-character code that Verify waits for.
            VelnoTraTextField(
                value = state.codeText,
                onValueChange = actions.onCodeChange,
                label = stringResource(R.string.account_code_field),
                modifier = Modifier.gutter(),
                placeholder = stringResource(R.string.account_code_placeholder),
                error = state.sheetError?.resolve(),
                keyboardType = KeyboardType.NumberPassword,
            )
        }
    }

    // Confirm it's you — the controls follow the step-up the sheet asks for.
    val youAre = state.sheet as? AccountSheet.ConfirmItsYou
    // The subtitle's else branch covers both StepUp.PhoneCode and the null left when no confirm
    // sheet is up, so a hidden sheet still resolves the code subtitle.
    VelnoTraModalSheet(
        visible = youAre != null,
        onDismiss = actions.onDismissSheet,
        title = stringResource(R.string.account_confirm_title),
        subtitle = when (youAre?.by) {
            StepUp.Password -> stringResource(R.string.account_confirm_subtitle_password)
            // No button to point at means the sentence mustn't either.
            StepUp.Google -> if (actions.onConfirmWithGoogle != null) {
                stringResource(R.string.account_confirm_subtitle_google)
            } else {
                stringResource(R.string.account_confirm_subtitle_not_possible)
            }
            // Signing in again offers no control on this sheet, so it uses the same not-possible
            // subtitle as Google without a handler.
            StepUp.SignInAgain -> stringResource(R.string.account_confirm_subtitle_not_possible)
            else -> stringResource(R.string.account_confirm_subtitle_code)
        },
        footer = when (youAre?.by) {
            // The footer is a nullable composable lambda, and null here leaves it out while the
            // sheet is hidden.
            null -> null
            // The inner braces build a lambda value for the footer and do not call the button.
            StepUp.PhoneCode -> {
                {
                    PrimaryButton(
                        text = stringResource(R.string.account_confirm_button),
                        onClick = actions.onSubmitCode,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = state.codeText.length == 6 && !state.busy,
                    )
                }
            }
            // The password only has to be non-empty, not non-blank, so a password of spaces still
            // enables Confirm, and the button submits through onSubmitCode.
            StepUp.Password -> {
                {
                    PrimaryButton(
                        text = stringResource(R.string.account_confirm_button),
                        onClick = actions.onSubmitCode,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = state.passwordText.isNotEmpty() && !state.busy,
                    )
                }
            }
            StepUp.Google -> {
                // let yields the button lambda only when onConfirmWithGoogle is set. Otherwise the
                // footer is null, which matches the not-possible subtitle above.
                actions.onConfirmWithGoogle?.let { onConfirm ->
                    {
                        VelnoTraButton(
                            text = stringResource(R.string.account_confirm_google_button),
                            onClick = onConfirm,
                            leadingIcon = VelnoTraIcons.googleMark,
                            style = ButtonStyle.Raised,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !state.busy,
                        )
                    }
                }
            }
            // This step-up gets no footer button. The body below shows only notes for it.
            StepUp.SignInAgain -> null
        },
    ) {
        // The else branch covers StepUp.PhoneCode and null, and shows the six-digit code field
        // that the PhoneCode footer button checks.
        when (youAre?.by) {
            StepUp.Password -> {
                VelnoTraTextField(
                    value = state.passwordText,
                    onValueChange = actions.onPasswordChange,
                    label = stringResource(R.string.account_password_field),
                    modifier = Modifier.gutter(),
                    keyboardType = KeyboardType.Password,
                    contentType = ContentType.Password,
                    imeAction = ImeAction.Done,
                    onImeAction = {
                        if (state.passwordText.isNotEmpty() && !state.busy) {
                            // This is the same guard as the Confirm button's enabled flag, so
                            // pressing Done can't submit an empty password or send a second
                            // request while one is busy.
                            actions.onSubmitCode()
                        }
                    },
                    error = state.sheetError?.resolve(),
                    masked = true,
                )
            }
            StepUp.Google -> {
                when {
                    // With a Google handler the body shows only a pending sheetError. Without one
                    // it shows the note that also serves SignInAgain, since neither case can
                    // confirm here.
                    actions.onConfirmWithGoogle != null -> state.sheetError?.let { error ->
                        Footnote(error.resolve(), modifier = Modifier.gutter())
                    }
                    else -> Footnote(
                        stringResource(R.string.account_confirm_google_note),
                        modifier = Modifier.gutter(),
                    )
                }
            }
            StepUp.SignInAgain -> {
                Footnote(
                    stringResource(R.string.account_confirm_google_note),
                    modifier = Modifier.gutter(),
                )
            }
            else -> {
                VelnoTraTextField(
                    value = state.codeText,
                    onValueChange = actions.onCodeChange,
                    label = stringResource(R.string.account_code_field),
                    modifier = Modifier.gutter(),
                    placeholder = stringResource(R.string.account_code_placeholder),
                    error = state.sheetError?.resolve(),
                    keyboardType = KeyboardType.NumberPassword,
                )
            }
        }
        // This note closes the sheet body under every step-up, after whichever control or note the
        // when above chose.
        Footnote(
            stringResource(R.string.account_confirm_note),
            modifier = Modifier.gutter(),
        )
    }

    // Delete — shown even when deleting isn't possible yet.
    VelnoTraModalSheet(
        visible = state.sheet == AccountSheet.Delete,
        onDismiss = actions.onDismissSheet,
        title = stringResource(
            if (state.canDelete) R.string.account_delete_sheet_title
            else R.string.account_delete_sheet_title_not_yet,
        ),
        footer = when {
            // canDelete is tested first, so it wins over deleteNeedsAdmin. When both are false the
            // sheet has no footer and shows only its notes.
            state.canDelete -> {
                {
                    PrimaryButton(
                        text = stringResource(R.string.account_delete_confirm),
                        onClick = actions.onConfirmDelete,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !state.busy,
                    )
                }
            }
            // When deleting is not yet possible and an admin is needed, the footer sends the user
            // through onOpenFamily and not to deletion.
            state.deleteNeedsAdmin -> {
                {
                    PrimaryButton(
                        text = stringResource(R.string.account_delete_make_admin),
                        onClick = actions.onOpenFamily,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            else -> null
        },
    ) {
        // deleteNote opens the sheet body in every case, and the extra warning is added only when
        // deleting is allowed.
        Footnote(state.deleteNote.resolve(), modifier = Modifier.gutter())
        if (state.canDelete) {
            Footnote(
                stringResource(R.string.account_delete_sheet_note),
                modifier = Modifier.gutter(),
            )
        }
        // A failed delete request would show up here through the shared sheetError, under the
        // notes.
        state.sheetError?.let { error ->
            Footnote(error.resolve(), modifier = Modifier.gutter())
        }
    }
}

/** Sign-in or reach methods, each verified or offering its action. */
@Composable
private fun Methods(list: List<MethodUi>, actions: AccountActions) {
    // A row gets MethodState.Action when actionLabel is set, tapping it calls onMethodAction with
    // the row's kind, and a row without a label shows Verified. The when on kind has no else, so
    // it must list every MethodKind.
    DividedList(list) { _, m ->
        SignInMethodRow(
            spec = when (m.kind) {
                MethodKind.Google -> VelnoTraIcons.brandGoogle
                MethodKind.Email -> VelnoTraIcons.mailCheck
                MethodKind.Phone -> VelnoTraIcons.phone
            },
            label = m.label.resolve(),
            value = m.value.resolve(),
            state = m.actionLabel?.resolve()?.let { actionLabel ->
                MethodState.Action(actionLabel) { actions.onMethodAction(m.kind) }
            } ?: MethodState.Verified,
        )
    }
}

/**
 * This preview relies on the default AccountActions and fills in only the name and three sign-in
 * methods. Only the phone row carries an actionLabel, so it alone shows an action and the other
 * two show Verified.
 */
@VelnoTraScreenPreviews
@Composable
private fun AccountPreview() {
    VelnoTraTheme {
        AccountScreen(
            AccountUiState(
                name = "Jordan Lee",
                signInMethods = listOf(
                    MethodUi(MethodKind.Google, UiText.Res(R.string.account_method_google), UiText.Raw("jordan.lee@inbox.example")),
                    MethodUi(
                        kind = MethodKind.Email,
                        label = UiText.Res(R.string.account_row_email),
                        value = UiText.Raw("jordan@family.example"),
                    ),
                    MethodUi(
                        kind = MethodKind.Phone,
                        label = UiText.Res(R.string.account_row_phone),
                        value = UiText.Raw("+1 555 010 0199"),
                        actionLabel = UiText.Res(R.string.account_method_verify),
                    ),
                ),
            ),
        )
    }
}

/**
 * This preview opens the password step-up with the default actions, showing the masked field and
 * the Confirm button, which stays disabled while passwordText is empty.
 */
@VelnoTraScreenPreviews
@Composable
private fun ConfirmWithPasswordPreview() {
    VelnoTraTheme {
        AccountScreen(
            AccountUiState(
                sheet = AccountSheet.ConfirmItsYou(by = StepUp.Password),
            ),
        )
    }
}

/**
 * Passing onConfirmWithGoogle is what makes this preview show the Google button and the Google
 * subtitle. Without it the not-possible text and note would show instead.
 */
@VelnoTraScreenPreviews
@Composable
private fun ConfirmWithGooglePreview() {
    VelnoTraTheme {
        AccountScreen(
            AccountUiState(
                sheet = AccountSheet.ConfirmItsYou(by = StepUp.Google),
            ),
            actions = AccountActions(
                onConfirmWithGoogle = {},
                onDismissSheet = {},
                onSubmitCode = {},
            ),
        )
    }
}

/**
 * The sheet's title and footer here come from the default canDelete and deleteNeedsAdmin. The
 * supplied callbacks are the ones its footer buttons would call.
 */
@VelnoTraScreenPreviews
@Composable
private fun DeleteNotYetPreview() {
    VelnoTraTheme {
        AccountScreen(
            AccountUiState(sheet = AccountSheet.Delete),
            actions = AccountActions(
                onConfirmDelete = {},
                onOpenFamily = {},
                onDismissSheet = {},
            ),
        )
    }
}
