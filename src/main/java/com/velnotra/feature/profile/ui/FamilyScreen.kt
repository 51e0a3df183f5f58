/*
 * Renders the family management screen in Compose from one FamilyUiState snapshot, and sends user
 * intents out through the FamilyActions callbacks. Its only local state is the list scroll
 * position and the measured header height. FamilyScreen builds the scrolling body and stacks every
 * sheet in the scaffold overlay. Each sheet's visibility comes from state fields such as sheet,
 * sheetMember, sheetInvite, leaveConfirm and moveConfirm, so the caller opens or closes a sheet by
 * changing state. Private helpers fill the person, invite and invitation sheets, reading busy,
 * canManage and sheetError the same way, and the previews at the end pass sample states through
 * the same entry point.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.chip.SegmentedControl
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.foundation.DividedList
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.designsystem.component.onboarding.FillFromRow
import com.velnotra.designsystem.component.profile.FamilyMemberRow
import com.velnotra.designsystem.component.profile.Footnote
import com.velnotra.designsystem.component.profile.FieldLabel
import com.velnotra.designsystem.component.profile.PendingInviteRow
import com.velnotra.designsystem.component.profile.PersonStatTiles
import com.velnotra.designsystem.component.profile.PersonTileStat
import com.velnotra.designsystem.component.profile.QuietActionRow
import com.velnotra.designsystem.component.sheet.ConfirmSheet
import com.velnotra.designsystem.component.sheet.ConfirmTone
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.CompactTopBar
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.component.shell.headerGone
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R
import com.velnotra.model.personPhoto
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/**
 * The Family screen: a header, the member list, the "Waiting to join" tray and the quiet actions,
 * plus the person, invite, invitation, rename, leave and confirm sheets.
 *
 * @param state  the rendered [FamilyUiState].
 * @param actions the screen's callbacks — no-ops by default so a preview renders.
 * @param extraContent composed in the scaffold overlay before the sheets; null by default.
 */
@Composable
fun FamilyScreen(
    state: FamilyUiState,
    modifier: Modifier = Modifier,
    actions: FamilyActions = FamilyActions(),
    extraContent: (@Composable BoxScope.() -> Unit)? = null,
) {
    // The loading text is resolved here in composable scope because the LazyListScope builder
    // passed to ScreenColumn below is not a composable lambda, so statusItems cannot call
    // stringResource itself and gets the finished string instead.
    val loadingText = stringResource(R.string.family_loading)
    // Every sheet is composed on each pass and is shown or hidden only through its visible flag.
    // All of them share actions.onDismissSheet, so dismissing any sheet goes through the same
    // callback, and the caller decides which state fields to clear.
    VelnoTraScaffold(
        modifier = modifier,
        overlay = {
            // Caller-supplied overlay content.
            extraContent?.invoke(this)

            // — Person sheet (tap a member).
            val opened = state.sheetMember
            VelnoTraModalSheet(
                visible = opened != null,
                onDismiss = actions.onDismissSheet,
                title = opened?.fullName.orEmpty(),
                subtitle = opened?.sheetDetail?.resolve(),
                leading = opened?.let {
                    { MonogramAvatar(name = it.fullName, size = 56.dp, painter = personPhoto(it.photoUrl)) }
                },
            ) {
                // The content lambda captures the nullable member, so this check is what allows
                // PersonSheetBody to take a non-null MemberUi. When no member is open the body is
                // empty, matching visible being false.
                if (opened != null) PersonSheetBody(ui = opened, state = state, actions = actions)
            }

            // — Invite sheet.
            VelnoTraModalSheet(
                visible = state.sheet == FamilySheet.Invite,
                onDismiss = actions.onDismissSheet,
                title = stringResource(R.string.family_invite_sheet_title),
                subtitle = stringResource(
                    if (state.inviteByEmail) R.string.family_invite_sheet_subtitle_email
                    else R.string.family_invite_sheet_subtitle_phone,
                ),
                footer = { InviteSheetFooter(state = state, actions = actions) },
            ) { InviteSheetBody(state = state, actions = actions) }

            // — Invitation sheet (tap a pending invitation).
            val waiting = state.sheetInvite
            VelnoTraModalSheet(
                visible = waiting != null,
                onDismiss = actions.onDismissSheet,
                title = stringResource(R.string.family_invitation_sheet_title),
                subtitle = waiting?.let {
                    // The admin or member subtitle variant is chosen from the invitation's role,
                    // and the invitation's shown value is passed as the format argument to either
                    // string.
                    stringResource(
                        if (it.asAdmin) R.string.family_invitation_sheet_subtitle_admin
                        else R.string.family_invitation_sheet_subtitle_member,
                        it.shown,
                    )
                },
            ) {
                // As with the person sheet, the null check turns the captured invitation into a
                // non-null InviteUi for the options body.
                if (waiting != null) InviteOptionsBody(invite = waiting, state = state, actions = actions)
            }

            // — Rename sheet.
            VelnoTraModalSheet(
                visible = state.sheet == FamilySheet.Rename,
                onDismiss = actions.onDismissSheet,
                title = stringResource(R.string.family_rename_sheet_title),
                subtitle = stringResource(R.string.family_rename_sheet_subtitle),
                footer = {
                    PrimaryButton(
                        text = stringResource(R.string.family_rename_save),
                        onClick = actions.onSaveRename,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = state.renameText.isNotBlank() && !state.busy,
                    )
                },
            ) {
                // Each keystroke goes to onRenameChange and returns as state.renameText. The
                // footer's Save button above stays disabled while this text is blank or a request
                // is busy, so a name of only spaces cannot be saved. Any sheetError is shown under
                // the field.
                VelnoTraTextField(
                    value = state.renameText,
                    onValueChange = actions.onRenameChange,
                    label = stringResource(R.string.family_rename_field),
                    modifier = Modifier.gutter(),
                    placeholder = "The Kapoors",
                    error = state.sheetError?.resolve(),
                )
            }

            // — Leave family.
            val leave = state.leaveConfirm
            val leavePresented = state.sheet == FamilySheet.Leave && leave != null
            VelnoTraModalSheet(
                visible = leavePresented,
                onDismiss = actions.onDismissSheet,
                title = leave?.title?.resolve().orEmpty(),
                footer = leave?.confirmLabel?.resolve()?.let {
                    {
                        // The footer exists only when leaveConfirm carries a confirm label. If
                        // confirmLabel is null, the let yields null, and the sheet opens with its
                        // title and body but no confirming button.
                        PrimaryButton(
                            text = it,
                            onClick = actions.onConfirmLeave,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !state.busy,
                        )
                    }
                },
            ) {
                // The body text comes from leaveConfirm. Because the sheet is visible only when
                // leaveConfirm is non-null, the orEmpty fallback only matters while the sheet is
                // hidden.
                Footnote(leave?.body?.resolve().orEmpty(), Modifier.gutter())
                // A failed leave attempt shows its message as a second footnote under the
                // explanation, inside the same sheet.
                state.sheetError?.let { Footnote(it.resolve(), Modifier.gutter()) }
            }

            // — Move confirm (role change or removal).
            val danger = state.moveConfirm
            ConfirmSheet(
                visible = state.sheet is FamilySheet.ConfirmMove && danger != null,
                title = danger?.title?.resolve().orEmpty(),
                body = danger?.body?.resolve().orEmpty(),
                confirmLabel = danger?.confirmLabel?.resolve().orEmpty(),
                onConfirm = actions.onConfirmMove,
                onDismiss = actions.onDismissSheet,
                tone = if (danger?.danger == true) ConfirmTone.Danger else ConfirmTone.Neutral,
                busy = state.busy,
                error = state.sheetError?.resolve(),
            )
        },
    ) { padding ->
        val listState = rememberLazyListState()
        // Holds the header's pixel height, written by onSizeChanged on the header item and read by
        // the compact bar's shown lambda. It starts at 1 until the first measurement replaces it.
        var headerH by remember { mutableIntStateOf(1) }
        // The Invite button for managers, shown in both the header and the compact bar.
        val inviteTrailing: @Composable () -> Unit = {
            if (state.canManage) {
                // The same inviteTrailing lambda goes to both ScreenHeader and CompactTopBar, so
                // the button appears in both places or in neither, depending on canManage.
                VelnoTraButton(
                    text = stringResource(R.string.family_invite),
                    onClick = actions.onInvite,
                    style = ButtonStyle.Tint,
                    size = ButtonSize.Compact,
                    leadingIcon = VelnoTraIcons.userPlus,
                    accessibilityLabel = stringResource(R.string.family_invite_spoken),
                )
            }
        }
        // The Box stacks the compact bar on top of the scrolling list, so the bar can appear over
        // the content instead of pushing it down.
        Box(Modifier.fillMaxSize()) {
            // One body list; the header's measured height drives when the compact bar appears.
            val items: LazyListScope.() -> Unit = {
                item {
                    // onSizeChanged runs whenever the header is re-measured, for example when a
                    // long family name wraps onto a second line. This keeps headerH equal to the
                    // header's real height and lets the compact bar appear at the right scroll
                    // point.
                    ScreenHeader(
                        title = state.familyName,
                        modifier = Modifier.onSizeChanged { headerH = it.height },
                        eyebrow = stringResource(R.string.family_eyebrow),
                        onBack = actions.onBack,
                        actions = inviteTrailing,
                        besideContent = if (state.canManage) {
                            {
                                // The rename pencil beside the title is offered only to managers.
                                // For everyone else besideContent is null, so the header has
                                // nothing beside the title.
                                RoundIconButton(
                                    icon = VelnoTraIcons.pencil,
                                    contentDescription = stringResource(R.string.family_rename_spoken),
                                    onClick = actions.onRename,
                                    style = RoundButtonStyle.Soft,
                                    size = VelnoTraTheme.sizes.controlCompact,
                                )
                            }
                        } else null,
                    )
                }
                noticeItem(state.notice, actions.onDismissNotice)
                if (statusItems(state.status, loadingText, actions.onRetry)) {
                    // The members section and the items below it are added only when statusItems
                    // returns true. It receives the status, the loading text and the retry
                    // callback and decides this, so while loading or on failure the list holds
                    // only the header, the notice and whatever statusItems emits.
                    item {
                        // The member count appears twice: once to pick the plural form and once as
                        // the format argument. For example, 3 members selects the "other" form and
                        // fills it with 3, while 1 member selects the "one" form.
                        Section(
                            title = pluralStringResource(
                                R.plurals.family_people_count,
                                state.members.size,
                                state.members.size,
                            ),
                            subtitle = state.capacityNote.resolve(),
                        ) {
                            // One divided member list; tapping a row opens the person sheet.
                            DividedList(state.members) { _, m ->
                                FamilyMemberRow(
                                    name = m.fullName,
                                    isAdmin = m.isAdmin,
                                    detail = m.detail.resolve(),
                                    onClick = { actions.onOpenMember(m.id) },
                                    selected = m.isYou,
                                    photo = personPhoto(m.photoUrl),
                                    nickname = m.phone,
                                )
                            }
                        }
                    }
                    // The "Waiting to join" tray, for managers; hidden when empty.
                    if (state.canManage && state.pending.isNotEmpty()) {
                        // This tray is added only for managers and only when at least one
                        // invitation is pending. Each row's more button passes the invitation's
                        // address, which the caller uses to identify the invitation for the
                        // options sheet.
                        item {
                            // The section title is resolved here inside item, which is composable
                            // scope, unlike the surrounding LazyListScope builder.
                            Section(title = stringResource(R.string.family_section_waiting)) {
                                // The soft panel tone is the visual difference between pending
                                // invitations and the member list above, which uses the default
                                // tone.
                                DividedList(state.pending, tone = PanelTone.Soft) { _, inv ->
                                    PendingInviteRow(
                                        contact = inv.contact,
                                        isAdmin = inv.asAdmin,
                                        detail = inv.detail.resolve(),
                                        onMore = { actions.onInviteOptions(inv.address) },
                                        isPhone = inv.byPhone,
                                        name = inv.name,
                                    )
                                }
                            }
                        }
                    }
                    // The closing stack of quiet actions.
                    item {
                        // The closing panel is its own lazy item, so it scrolls with the list and
                        // sits after the members and, when present, the pending tray.
                        Column(
                            Modifier.gutter(),
                            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xl),
                        ) {
                            // Family — Leave + (when supplied) Open group invite.
                            VelnoTraPanel {
                                // Leave is shown to every viewer whenever the status allows the
                                // body. Its description comes from state.leaveNote, and tapping it
                                // only calls onLeave, so the caller sets up leaveConfirm and the
                                // Leave sheet.
                                QuietActionRow(
                                    icon = VelnoTraIcons.logout,
                                    action = stringResource(R.string.family_leave),
                                    onClick = actions.onLeave,
                                    description = state.leaveNote.resolve(),
                                )
                                // Only shown when an open-invite action is supplied.
                                actions.onOpenInvite?.let { open ->
                                    QuietActionRow(
                                        icon = VelnoTraIcons.link,
                                        action = stringResource(R.string.family_open_invite),
                                        onClick = open,
                                        description = stringResource(R.string.family_open_invite_note),
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // ScreenColumn receives the scaffold padding as content padding and the same listState
            // that the compact bar reads, so both work from one scroll position.
            ScreenColumn(
                contentPadding = padding,
                state = listState,
                content = items,
            )
            // Compact bar — name + invite slide in once the real header scrolls out of view.
            CompactTopBar(
                title = state.familyName,
                shown = { listState.headerGone(headerH) },
                onBack = actions.onBack,
                actions = inviteTrailing,
                modifier = Modifier.padding(top = padding.calculateTopPadding()),
            )
        }
    }
}

// MARK: - Person sheet content

/** A tapped member's sheet: optional stats, role actions for managers, and a closing note. */
@Composable
private fun PersonSheetBody(ui: MemberUi, state: FamilyUiState, actions: FamilyActions) {
    // The three stat tiles appear only when the state turns member stats on. Their counts are
    // turned into text, so a count of 0 shows as "0" and the tile is not hidden.
    if (state.showMemberStats) {
        PersonStatTiles(
            stats = listOf(
                PersonTileStat(ui.recipesAdded.toString(), stringResource(R.string.family_person_stat_recipes)),
                PersonTileStat(ui.mealsPlanned.toString(), stringResource(R.string.family_person_stat_meals)),
                PersonTileStat(ui.suggestions.toString(), stringResource(R.string.family_person_stat_suggestions)),
            ),
            modifier = Modifier.gutter(),
        )
    }
    // Role and removal actions are built only for managers. A non-manager sees the stats, when
    // enabled, and the closing note, but no sheetError footnote either, because that footnote is
    // inside this branch.
    if (state.canManage) {
        // The column opens with a divider and adds another after each role row, so the action rows
        // are always separated from the stats above.
        Column(verticalArrangement = Arrangement.Top) {
            VelnoTraDivider()
            // The role row depends on the member. A non-admin gets Make admin, an admin other than
            // yourself gets Make member, and when you are the admin viewing yourself neither row
            // is shown, so you cannot demote yourself here.
            if (!ui.isAdmin) {
                // Taps made while busy are ignored inside the click handler instead of disabling
                // the row, so the row still looks active during a request. The same guard is used
                // on the other role and removal rows.
                QuietActionRow(
                    icon = VelnoTraIcons.crown,
                    action = stringResource(R.string.family_make_admin),
                    onClick = { if (!state.busy) actions.onMakeAdmin(ui.id) },
                    description = stringResource(R.string.family_make_admin_note),
                )
                // This divider belongs to the Make admin row, so for a non-admin it separates that
                // row from the Remove row below.
                VelnoTraDivider()
            } else if (!ui.isYou) {
                // Only onMakeMember is called here, and the ConfirmMove sheet in FamilyScreen
                // shows whatever moveConfirm the caller then provides.
                QuietActionRow(
                    icon = VelnoTraIcons.user,
                    action = stringResource(R.string.family_make_member),
                    onClick = { if (!state.busy) actions.onMakeMember(ui.id) },
                    description = stringResource(R.string.family_make_member_note),
                )
                // A divider follows Make member, just as it follows Make admin, so both role rows
                // end the same way.
                VelnoTraDivider()
            }
            // Only other, non-admin members can be removed.
            if (!ui.isYou && !ui.isAdmin) {
                // Removal is offered only for a member who is neither you nor an admin. An admin
                // must first be changed to a member before a Remove row appears. The action label
                // takes the family name as its format argument.
                QuietActionRow(
                    icon = VelnoTraIcons.userMinus,
                    action = textResource(R.string.family_remove, state.familyName),
                    onClick = { if (!state.busy) actions.onRemoveMember(ui.id) },
                    description = stringResource(R.string.family_remove_note),
                )
            }
        }
        // The error footnote comes after the actions, so a failed role change or removal is
        // reported directly under the rows that caused it.
        state.sheetError?.let { Footnote(it.resolve(), Modifier.gutter()) }
    }
    // The closing note is added for every viewer, with extra bottom padding so it clears the end
    // of the sheet.
    Footnote(
        text = stringResource(R.string.family_person_note),
        modifier = Modifier.gutter().padding(bottom = VelnoTraTheme.spacing.sm),
    )
}

// MARK: - Invite sheet content

/** The invite sheet body: an email field, or contacts, name, number and an optional role choice. */
@Composable
private fun InviteSheetBody(state: FamilyUiState, actions: FamilyActions) {
    // In email mode the body is just the address field, a link back to phone mode and a role note.
    // The Member or Admin choice below is built only in phone mode.
    if (state.inviteByEmail) {
        // The email field shows sheetError directly, since email mode has no separate field-level
        // error like the phone path has.
        VelnoTraTextField(
            value = state.inviteEmail,
            onValueChange = actions.onInviteEmailChange,
            label = stringResource(R.string.family_invite_email_field),
            modifier = Modifier.gutter(),
            placeholder = "name@example.com",
            supportingText = stringResource(R.string.family_invite_email_note),
            error = state.sheetError?.resolve(),
            keyboardType = KeyboardType.Email,
        )
        // onInviteByEmail(false) switches the sheet to phone mode. The phone footer's link calls
        // it with true, so the two links toggle between modes.
        TextLinkButton(
            stringResource(R.string.family_invite_by_phone),
            { actions.onInviteByEmail(false) },
            Modifier.gutter(),
        )
        // In email mode the role is explained by this fixed note instead of being chosen.
        Footnote(
            text = stringResource(R.string.family_invite_email_role_note),
            modifier = Modifier.gutter(),
        )
    } else {
        // Pick from contacts, or type a name and number below.
        FillFromRow(
            icon = VelnoTraIcons.addressBook,
            title = stringResource(R.string.family_invite_contacts),
            onClick = { if (!state.busy) actions.onPickContact() },
            modifier = Modifier.gutter(),
            description = stringResource(R.string.family_invite_contacts_aside),
        )
        // ImeAction.Next on the name field lets the keyboard move on to the phone field. Word
        // capitalization starts each part of a typed name with a capital letter.
        VelnoTraTextField(
            value = state.inviteName,
            onValueChange = actions.onInviteNameChange,
            label = stringResource(R.string.family_invite_name_field),
            modifier = Modifier.gutter(),
            placeholder = "Rahul",
            imeAction = ImeAction.Next,
            capitalization = KeyboardCapitalization.Words,
        )
        // A field-specific phone error takes priority over the general sheet error. If both are
        // set, only invitePhoneError is shown, and sheetError appears here only when the phone
        // error is null.
        VelnoTraTextField(
            value = state.invitePhone,
            onValueChange = actions.onInvitePhoneChange,
            label = stringResource(R.string.family_invite_phone_field),
            modifier = Modifier.gutter(),
            placeholder = "98450 12345",
            supportingText = state.inviteNameNote.resolve(),
            error = (state.invitePhoneError ?: state.sheetError)?.resolve(),
            keyboardType = KeyboardType.Phone,
            prefix = "+91",
        )
        // Role choice (Member or Admin), shown only when the state offers it.
        if (state.inviteRoleChoice) {
            // The role controls appear only when state.inviteRoleChoice is true, so the caller
            // decides whether the viewer may choose a role for the invitation.
            Column(
                modifier = Modifier.gutter(),
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
            ) {
                // The control's label is drawn by FieldLabel, since SegmentedControl is given only
                // its two options here.
                FieldLabel(stringResource(R.string.family_invite_role_label))
                // Index 0 is Member and index 1 is Admin. The selection is rebuilt from
                // inviteAsAdmin, and onSelect turns the index back into a boolean, so reordering
                // the options would flip the role that gets sent.
                SegmentedControl(
                    options = listOf(
                        stringResource(R.string.family_invite_role_member),
                        stringResource(R.string.family_invite_role_admin),
                    ),
                    selectedIndex = if (state.inviteAsAdmin) 1 else 0,
                    onSelect = { actions.onInviteRoleChange(it == 1) },
                )
                // The note under the control comes from state, so it can change with the selected
                // role without any logic here.
                Text(
                    text = state.inviteRoleNote.resolve(),
                    style = VelnoTraTheme.typography.caption,
                    color = VelnoTraTheme.colors.textSecondary,
                )
            }
        }
    }
}

/**
 * The invite sheet footer: the send button, plus lower-priority handoff actions that the keyboard
 * hides.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun InviteSheetFooter(state: FamilyUiState, actions: FamilyActions) {
    // Email mode offers only the send button, and canSendInvite from state alone decides whether
    // it is enabled.
    if (state.inviteByEmail) {
        PrimaryButton(
            text = stringResource(R.string.family_invite_send_email),
            onClick = actions.onSendInvite,
            modifier = Modifier.fillMaxWidth(),
            enabled = state.canSendInvite,
        )
    } else {
        // In phone mode the send button is always on top, and the share note, QR button and email
        // link come after it.
        Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
            // The send label comes from state, unlike the fixed email-mode label.
            PrimaryButton(
                text = state.inviteSendLabel.resolve(),
                onClick = actions.onSendInvite,
                modifier = Modifier.fillMaxWidth(),
                leadingIcon = VelnoTraIcons.shareNodes,
                enabled = state.canSendInvite,
            )
            // While the software keyboard is open, this returns early from the Column and leaves
            // only the send button, so the footer stays small above the keyboard. When the
            // keyboard closes, the note, divider and handoff row appear again. Reading
            // isImeVisible is why the function opts in to ExperimentalLayoutApi.
            if (WindowInsets.isImeVisible) return@Column
            // The share note is centred across the full footer width, above the divider that
            // separates it from the handoff row.
            Text(
                text = stringResource(R.string.family_invite_share_note),
                style = VelnoTraTheme.typography.caption,
                color = VelnoTraTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
            // The divider separates sending from the secondary handoff actions in the row below.
            VelnoTraDivider()
            // The row centres its two controls with small spacing between them and lines them up
            // on their vertical centres.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The QR handoff uses the same canSendInvite gate as sending, so it stays disabled
                // until the phone-mode details allow an invitation to be sent.
                VelnoTraButton(
                    text = stringResource(R.string.family_invite_qr),
                    onClick = actions.onInviteAsQr,
                    style = ButtonStyle.Tint,
                    size = ButtonSize.Compact,
                    leadingIcon = VelnoTraIcons.qrcode,
                    enabled = state.canSendInvite,
                    accessibilityLabel = stringResource(R.string.family_invite_qr_spoken),
                )
                // onInviteByEmail(true) switches the sheet to email mode. The link is hidden while
                // the keyboard is up because of the early return above.
                TextLinkButton(
                    text = stringResource(R.string.family_invite_by_email),
                    onClick = { actions.onInviteByEmail(true) },
                    color = VelnoTraTheme.colors.textSecondary,
                )
            }
        }
    }
}

// MARK: - Pending invite sheet content

/**
 * A tapped invitation's pending actions. A phone invite offers **Share again**, **Show QR** (when it
 * has a link) and **Cancel**; an email invite offers **Copy link** (when allowed), **Resend** and
 * **Cancel**.
 */
@Composable
private fun InviteOptionsBody(invite: InviteUi, state: FamilyUiState, actions: FamilyActions) {
    // The options column starts with a divider and puts one between rows. Each optional row brings
    // its own trailing divider, so hiding it leaves no doubled line.
    Column(verticalArrangement = Arrangement.Top) {
        VelnoTraDivider()
        // The invitation's channel picks the rows. Phone invitations get share, QR and cancel;
        // email invitations get copy, resend and cancel.
        if (invite.byPhone) {
            // Share again passes the invitation's address to the caller. Like the other rows here,
            // it is ignored while a request is busy.
            QuietActionRow(
                icon = VelnoTraIcons.share,
                action = stringResource(R.string.family_invitation_share_again),
                onClick = { if (!state.busy) actions.onShareInvite(invite.address) },
                description = stringResource(R.string.family_invitation_share_again_note),
            )
            VelnoTraDivider()
            // The QR row is shown only for a phone invitation that has a link. Its description
            // takes the invitee's first name as a format argument.
            if (invite.hasLink) {
                QuietActionRow(
                    icon = VelnoTraIcons.qrcode,
                    action = stringResource(R.string.family_invitation_qr),
                    onClick = { if (!state.busy) actions.onShowQr(invite.address) },
                    description = textResource(R.string.family_invitation_qr_note, invite.firstName),
                )
                VelnoTraDivider()
            }
            // Cancel ends the phone branch with no divider after it, and the closing footnotes
            // below take its place.
            QuietActionRow(
                icon = VelnoTraIcons.close,
                action = stringResource(R.string.family_invitation_withdraw),
                onClick = { if (!state.busy) actions.onWithdraw(invite.address) },
                description = textResource(R.string.family_invitation_withdraw_note_phone, invite.firstName),
            )
        } else {
            // Copy link is shown only when the state allows it, together with its trailing
            // divider.
            if (state.canCopyLink) {
                QuietActionRow(
                    icon = VelnoTraIcons.link,
                    action = stringResource(R.string.family_invitation_copy),
                    onClick = { actions.onCopyLink(invite.address) },
                    description = stringResource(R.string.family_invitation_copy_note),
                )
                VelnoTraDivider()
            }
            // Resend passes the invitation's address to the caller, and taps are ignored while
            // busy.
            QuietActionRow(
                icon = VelnoTraIcons.refresh,
                action = stringResource(R.string.family_invitation_resend),
                onClick = { if (!state.busy) actions.onResend(invite.address) },
                description = stringResource(R.string.family_invitation_resend_note),
            )
            VelnoTraDivider()
            // The email version of Cancel uses its own note string, again with the invitee's first
            // name, so the wording can differ from the phone version.
            QuietActionRow(
                icon = VelnoTraIcons.close,
                action = stringResource(R.string.family_invitation_withdraw),
                onClick = { if (!state.busy) actions.onWithdraw(invite.address) },
                description = textResource(R.string.family_invitation_withdraw_note_email, invite.firstName),
            )
        }
    }
    // Outside the actions column, any sheet error appears before the closing note. Unlike the
    // person sheet, it is shown whenever this body is built.
    state.sheetError?.let { Footnote(it.resolve(), Modifier.gutter()) }
    // The closing note has a phone and an email version chosen by the invitation's channel. It
    // gets the same bottom padding as the person sheet's note.
    Footnote(
        text = stringResource(
            if (invite.byPhone) R.string.family_invitation_replace_note_phone
            else R.string.family_invitation_replace_note_email,
        ),
        modifier = Modifier.gutter().padding(bottom = VelnoTraTheme.spacing.sm),
    )
}

// MARK: - Previews

@VelnoTraScreenPreviews
@Composable
private fun FamilyPreview() {
    // Each preview wraps the screen in the theme and passes only a sample state, so every callback
    // is the default no-op from FamilyActions.
    VelnoTraTheme {
        // This sample has no open sheet, so the preview shows the plain screen body.
        FamilyScreen(state = ProfileSamples.family)
    }
}

/**
 * The sample state sets sheetMember, so the person sheet is drawn over the screen.
 */
@VelnoTraScreenPreviews
@Composable
private fun PersonPreview() {
    VelnoTraTheme {
        // The organiser's sheet open on a member — Make admin / Remove / a manage note.
        FamilyScreen(state = ProfileSamples.person)
    }
}

/**
 * The sample state sets sheet to Invite, so the invite sheet and its footer appear.
 */
@VelnoTraScreenPreviews
@Composable
private fun InvitePreview() {
    VelnoTraTheme {
        // The invite sheet open, with the role choice on Member.
        FamilyScreen(state = ProfileSamples.invite)
    }
}

/**
 * The sample state sets sheetInvite, so the invitation options sheet is shown.
 */
@VelnoTraScreenPreviews
@Composable
private fun InviteOptionsPreview() {
    VelnoTraTheme {
        // An open invitation sheet for a phone invite.
        FamilyScreen(state = ProfileSamples.inviteOptions)
    }
}

/**
 * The sample state selects the ConfirmMove sheet with a moveConfirm, so the confirm sheet appears.
 */
@VelnoTraScreenPreviews
@Composable
private fun MakeAdminPreview() {
    VelnoTraTheme {
        // The organiser is about to promote a member.
        FamilyScreen(state = ProfileSamples.makeAdmin)
    }
}

/**
 * The sample's moveConfirm sets danger to true, so the confirm sheet uses ConfirmTone.Danger.
 */
@VelnoTraScreenPreviews
@Composable
private fun RemovePreview() {
    VelnoTraTheme {
        // A destructive confirm — remove a member (danger styling).
        FamilyScreen(state = ProfileSamples.remove)
    }
}
