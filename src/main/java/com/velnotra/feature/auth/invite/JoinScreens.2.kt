package com.velnotra.feature.auth.invite

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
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
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R
import com.velnotra.model.text.textResource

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
    val spacing = VelnoTraTheme.spacing
    val colors = VelnoTraTheme.colors

    // Back puts the invite away instead of leaving the screen.
    BackHandler { actions.onPutAway() }

    // The sheet's visibility comes only from state.numberHelp. Dismissing it reports false through
    // onNumberHelp instead of hiding it locally, so the state stays the single source of truth.
    VelnoTraScaffold(
        modifier = modifier,
        overlay = {
            // Help for a number that isn't the user's, opened from the link under the join button.
            VelnoTraModalSheet(
                show = state.numberHelp,
                onDismiss = { actions.onNumberHelp(false) },
                title = stringResource(R.string.join_one_number_title),
                body = textResource(R.string.join_sent_to, state.numberMasked),
                footer = {
                    VelnoTraButton(
                        text = stringResource(R.string.join_sign_in_another_way),
                        onClick = actions.onSignInAnotherWay,
                        modifier = Modifier.fillMaxWidth(),
                        style = ButtonStyle.Secondary,
                    )
                },
                skipPartiallyExpanded = true,
            ) {
                Footnote(
                    text =
                        state.inviter?.let {
                            // With a known inviter the body names them. With a null inviter it
                            // falls back to the unnamed string rather than showing an empty name.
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
        ScreenColumn(paddingValues = padding, contentPadding = 22.dp) {
            // A fixed gap above the heading, added on top of the column's own content padding.
            item { Spacer(Modifier.height(10.dp)) }
            joinHeading(state)
            errorItem(state.error, actions.onDismissError)
            item {
                // One panel holds the identity rows: name, number and role.
                VelnoTraPanel(modifier = Modifier.gutter()) {
                    Column(modifier = Modifier.padding(horizontal = spacing.xl)) {
                        // Both branches read nameInput. The read-only row shows the current input
                        // rather than a separately stored name, so an edit is visible as soon as
                        // the field closes.
                        if (state.editingName) {
                            // Editing the name: a field plus a Done button that commits it.
                            Column(
                                modifier = Modifier.padding(vertical = spacing.lg).keptAboveKeyboard(),
                                verticalArrangement = Arrangement.spacedBy(spacing.md),
                            ) {
                                // The field is disabled while a join is in flight, so the name
                                // can't change under a request already sent.
                                VelnoTraTextField(
                                    value = state.nameInput,
                                    onValueChange = actions.onNameChange,
                                    label = stringResource(R.string.join_your_name),
                                    placeholder = stringResource(R.string.invite_name_example),
                                    hint = stringResource(R.string.join_name_hint),
                                    contentType = ContentType.PersonFirstName,
                                    imeAction = ImeAction.Done,
                                    onImeAction = actions.onNameDone,
                                    capitalization = KeyboardCapitalization.Words,
                                    enabled = !state.busy,
                                )
                                // Done stays disabled while the input is empty or only whitespace,
                                // so this button can't commit a blank name.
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
                                    // The weight makes the name take only the width left after the
                                    // Edit link is measured, so a long name shrinks or wraps
                                    // instead of pushing Edit off the row.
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
                        InviteFactRow(stringResource(R.string.join_your_number)) {
                            // The row shows state.number, while the help sheet shows
                            // state.numberMasked.
                            InviteFactValue(state.number)
                        }
                        VelnoTraDivider()
                        InviteFactRow(stringResource(R.string.waiting_fact_role)) {
                            // The chip reflects asAdmin, so the role the user joins with is
                            // visible before they tap join.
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
                    // While busy, the label switches to the joining text. Otherwise it names the
                    // family being joined, so the button reads as the action itself.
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
                            // signedIn is checked before autoRead, so a signed-in user always gets
                            // the signed-in note, even if autoRead is also true.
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
                    // The separator and the number link appear only when not signed in. A
                    // signed-in user has no number to question, and this link is the only place on
                    // the screen that opens the help sheet.
                    if (!state.signedIn) {
                        Spacer(Modifier.width(spacing.sm))
                        // A 1dp by 16dp vertical bar separates the two links. The small spacers on
                        // either side keep it from touching the text.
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
