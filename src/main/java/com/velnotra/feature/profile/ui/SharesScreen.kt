/*
 * Renders a family-sharing screen entirely from one SharesUiState snapshot and hands every gesture
 * to callbacks in SharesActions, so these composables keep no state of their own. SharesScreen
 * builds a scaffold whose overlay holds three sheets and whose scrolling body shows a header, a
 * role notice, a tab switch, a notice and status slot, and then the active tab's list. The tab
 * composables and the two sheet bodies all read the same state object. canManage decides whether
 * rows and buttons offer management, and busy gates the sheet actions. The preview functions at
 * the end render the screen in admin, member, received-tab, share-sheet and stop-confirm states.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.chip.SegmentedControl
import com.velnotra.designsystem.component.chip.SegmentedStyle
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.NoticeTone
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.foundation.DividedList
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.profile.CountLine
import com.velnotra.designsystem.component.profile.FamilyShareRow
import com.velnotra.designsystem.component.profile.FieldLabel
import com.velnotra.designsystem.component.profile.Footnote
import com.velnotra.designsystem.component.profile.OptionCard
import com.velnotra.designsystem.component.profile.QuietActionRow
import com.velnotra.designsystem.component.sheet.ConfirmSheet
import com.velnotra.designsystem.component.sheet.ConfirmTone
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/**
 * Takes the whole UI state plus an actions bundle whose default lets previews pass state alone;
 * everything below is derived from these two arguments.
 */
@Composable
fun SharesScreen(
    state: SharesUiState,
    modifier: Modifier = Modifier,
    actions: SharesActions = SharesActions(),
) {
    // Resolved here in composable scope and passed on as a plain string, because statusItems takes
    // ready text rather than a resource id.
    val loadingText = stringResource(R.string.shares_loading)
    // All three sheets live in the overlay and close through the same onDismissSheet. Each opens
    // from its own state field: sheetOpen, managing or stopConfirm.
    VelnoTraScaffold(
        modifier,
        overlay = {
            // Sheet 1 — share with a family.
            VelnoTraModalSheet(
                visible = state.sheetOpen,
                onDismiss = actions.onDismissSheet,
                title = stringResource(R.string.shares_sheet_title),
                subtitle = stringResource(R.string.shares_sheet_subtitle),
                footer = {
                    val shareWith = state.shareTarget
                    PrimaryButton(
                        text = if (shareWith.isNotEmpty()) {
                            // The button names the target once shareTarget is non-empty, for
                            // example "The Hendersons" fills the with-name string, and otherwise
                            // falls back to the generic label. It is enabled only when the email
                            // is non-blank, at least one of sharePlan or shareRecipes is true, and
                            // no request is busy. An email with both options unchecked leaves it
                            // disabled.
                            textResource(R.string.shares_sheet_share_with, shareWith)
                        } else {
                            stringResource(R.string.shares_sheet_share)
                        },
                        onClick = actions.onConfirmShare,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = state.shareEmail.isNotBlank() &&
                            (state.sharePlan || state.shareRecipes) && !state.busy,
                    )
                },
            ) { ShareSheetBody(state, actions) }

            // Sheet 2 — manage one share.
            VelnoTraModalSheet(
                visible = state.managing != null,
                onDismiss = actions.onDismissSheet,
                title = state.managing?.familyName.orEmpty(),
                subtitle = state.managing?.let {
                    // The subtitle is null while managing is null and otherwise joins the share's
                    // scope and since texts. The body below re-checks managing, so it draws
                    // nothing when no share is selected.
                    textResource(
                        R.string.shares_manage_subtitle,
                        it.scope.resolve(),
                        it.since.resolve(),
                    )
                },
            ) { state.managing?.let { ManageSheetBody(ui = it, state = state, actions = actions) } }

            // Sheet 3 — stop sharing, confirmed with the danger tone.
            ConfirmSheet(
                visible = state.stopConfirm != null,
                title = state.stopConfirm?.title?.resolve().orEmpty(),
                body = state.stopConfirm?.body?.resolve().orEmpty(),
                confirmLabel = state.stopConfirm?.confirmLabel?.resolve().orEmpty(),
                onConfirm = actions.onConfirmStop,
                onDismiss = actions.onDismissSheet,
                tone = ConfirmTone.Danger,
                busy = state.busy,
                error = state.sheetError?.resolve(),
            )
        },
    ) { padding ->
        ScreenColumn(padding, itemSpacing = VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs) {
            // Back navigation goes straight to actions.onBack; the header keeps no state.
            item {
                ScreenHeader(title = stringResource(R.string.shares_title), eyebrow = stringResource(R.string.shares_eyebrow), onBack = actions.onBack)
            }

            // Role badge — who can manage, who can only see.
            item {
                // canManage picks between the admin and member wording. Both variants use the same
                // shield icon and gutter, so only the text changes with the role.
                if (state.canManage) {
                    InlineNotice(title = stringResource(R.string.shares_notice_admin_title), body = stringResource(R.string.shares_notice_admin_body), icon = VelnoTraIcons.shield, modifier = Modifier.gutter())
                } else {
                    InlineNotice(title = stringResource(R.string.shares_notice_member_title), body = stringResource(R.string.shares_notice_member_body), icon = VelnoTraIcons.shield, modifier = Modifier.gutter())
                }
            }

            // Segmented toggle in accent mode.
            item {
                // Labels follow SharesTab.entries order. selectedIndex maps state.tab to its
                // position, and onSelect maps a tapped index back to entries[index], so the two
                // directions stay consistent if the enum is reordered.
                val tabs = SharesTab.entries
                SegmentedControl(
                    options = tabs.map { stringResource(it.label) },
                    selectedIndex = tabs.indexOf(state.tab),
                    onSelect = { actions.onTab(tabs[it]) },
                    style = SegmentedStyle.Accent,
                    modifier = Modifier.gutter(),
                )
            }

            // The notice row is added before the status check, so a notice still shows while the
            // status hides the tab content.
            noticeItem(state.notice, onDismiss = actions.onDismissNotice)
            // The tab content is added only when statusItems returns true for state.status;
            // otherwise nothing below this point is emitted.
            if (statusItems(state.status, loadingText, onRetry = actions.onRetry)) {
                item {
                    Column(
                        modifier = Modifier.gutter(),
                        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                    ) {
                        // Both branches receive canManage. The outgoing tab uses it to offer
                        // management, and the incoming tab uses it only to pick the notice
                        // wording.
                        when (state.tab) {
                            SharesTab.SharingWith -> SharingWith(state.sharingWith, state.canManage, actions)
                            SharesTab.SharedWithYou -> SharedWithYou(state.sharedWithYou, state.canManage, actions)
                        }
                    }
                }
            }
        }
    }
}

/** "N families" count label. */
@Composable
private fun familiesCount(count: Int): String =
    pluralStringResource(R.plurals.shares_families_count, count, count)

// ── Sharing with → ──────────────────────────────────────────────────────────────────────────

@Composable
private fun SharingWith(shares: List<ShareUi>, canManage: Boolean, actions: SharesActions) {
    // Admins get a compact share-with-family button beside the count. Members see the count alone,
    // for example "0 families" with no button.
    if (canManage) {
        CountLine(text = familiesCount(shares.size), trailing = {
            VelnoTraButton(
                stringResource(R.string.shares_share_with_family),
                onClick = actions.onShareWithFamily,
                style = ButtonStyle.Tint,
                size = ButtonSize.Compact,
                leadingIcon = VelnoTraIcons.plus,
            )
        })
    } else {
        CountLine(text = familiesCount(shares.size))
    }

    // The empty footnote is added, but DividedList is still called; with an empty list it is given
    // no items.
    if (shares.isEmpty()) {
        Footnote(stringResource(R.string.shares_none_out))
    }
    // For admins each row is tappable, passes its share.id to onManage, and carries a manage
    // action label.
    DividedList(items = shares) { _, share ->
        if (canManage) {
            FamilyShareRow(
                familyName = share.familyName,
                scope = share.scope.resolve(),
                detail = share.since.resolve(),
                onClick = { actions.onManage(share.id) },
                spec = VelnoTraIcons.users,
                action = stringResource(R.string.shares_manage),
            )
        } else {
            // Member rows pass a null onClick and no action label, so the same row is shown
            // read-only.
            FamilyShareRow(
                familyName = share.familyName,
                scope = share.scope.resolve(),
                detail = share.since.resolve(),
                onClick = null,
                spec = VelnoTraIcons.users,
            )
        }
    }

    // Footnotes are shown even on an empty list, and are split by the viewer's role.
    if (canManage) {
        Footnote(stringResource(R.string.shares_out_note_admin))
        Footnote(stringResource(R.string.shares_out_stories_admin))
    } else {
        Footnote(stringResource(R.string.shares_out_note_member))
        Footnote(stringResource(R.string.shares_out_stories_member))
    }
}

// ── Shared with you ← ───────────────────────────────────────────────────────────────────────

@Composable
private fun SharedWithYou(
    shares: List<ShareUi>,
    canManage: Boolean,
    actions: SharesActions,
) {
    // Count only, with no action.
    CountLine(text = familiesCount(shares.size))

    // Same empty handling as the outgoing tab: a footnote is shown and DividedList gets an empty
    // list.
    if (shares.isEmpty()) {
        Footnote(stringResource(R.string.shares_none_in))
    }
    // Received rows open through onOpenReceived for every role. Unlike the outgoing tab, canManage
    // does not change them.
    DividedList(items = shares) { _, share ->
        FamilyShareRow(
            familyName = share.familyName,
            scope = share.scope.resolve(),
            detail = share.since.resolve(),
            onClick = { actions.onOpenReceived(share.id) },
            spec = VelnoTraIcons.users,
            action = stringResource(R.string.shares_open),
        )
    }

    // With an empty list firstOrNull is null, so no notice is drawn. With two shares, only the
    // first share's familyName fills the role-specific body.
    Footnote(stringResource(R.string.shares_in_note))
    // This view offers no stop action; the notice, split by role, names the first family instead.
    shares.firstOrNull()?.let { received ->
        InlineNotice(
            title = stringResource(R.string.shares_can_stop_title),
            body = stringResource(
                if (canManage) R.string.shares_can_stop_body_admin else R.string.shares_can_stop_body_member,
                received.familyName,
            ),
            icon = VelnoTraIcons.bell,
            tone = NoticeTone.Neutral,
        )
    }
}

// ── Sheet bodies ────────────────────────────────────────────────────────────────────────────

@Composable
private fun ShareSheetBody(state: SharesUiState, actions: SharesActions) {
    // sheetError is shown under the email field. The same error value also feeds the confirm sheet
    // and the manage sheet, so one error slot serves whichever sheet is open.
    VelnoTraTextField(
        value = state.shareEmail,
        onValueChange = actions.onEmailChange,
        label = stringResource(R.string.shares_sheet_email_field),
        placeholder = stringResource(R.string.shares_sheet_email_placeholder),
        supportingText = stringResource(R.string.shares_sheet_email_hint),
        error = state.sheetError?.resolve(),
        keyboardType = KeyboardType.Email,
        modifier = Modifier.gutter(),
    )

    // The spacing is sm plus xxs, so options sit closer together than the screen's lg plus xxs
    // item spacing.
    Column(
        modifier = Modifier.gutter(),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
    ) {
        FieldLabel(stringResource(R.string.shares_sheet_what_label))
        // When planLocked is true the card shows as selected whatever sharePlan holds, and taps
        // are ignored. Otherwise a tap sends the negation of sharePlan, for example false becomes
        // true.
        OptionCard(
            title = stringResource(R.string.shares_sheet_plan),
            note = stringResource(
                if (state.planLocked) R.string.shares_sheet_plan_body_locked else R.string.shares_sheet_plan_body,
            ),
            selected = state.sharePlan || state.planLocked,
            checkbox = true,
            onClick = { if (!state.planLocked) actions.onPlanChange(!state.sharePlan) },
        )
        OptionCard(
            title = stringResource(R.string.shares_sheet_recipes),
            note = state.recipeCount?.let {
                // A non-null recipeCount picks the plural form, so 5 gives the five-recipe wording
                // as in FamilySharePreview. A null count falls back to the generic description.
                pluralStringResource(R.plurals.shares_sheet_recipes_body_count, it, it)
            } ?: stringResource(R.string.shares_sheet_recipes_body),
            selected = state.shareRecipes,
            checkbox = true,
            onClick = { actions.onRecipesChange(!state.shareRecipes) },
        )
    }

    // Notices on what sharing does not include.
    InlineNotice(
        title = stringResource(R.string.shares_sheet_never_title),
        body = stringResource(R.string.shares_sheet_never_body),
        icon = VelnoTraIcons.shield,
        modifier = Modifier.gutter(),
    )
    // The second notice uses the neutral tone and no icon, which sets it apart from the shield
    // notice above.
    InlineNotice(
        title = stringResource(R.string.shares_sheet_stories_title),
        body = stringResource(R.string.shares_sheet_stories_body),
        tone = NoticeTone.Neutral,
        modifier = Modifier.gutter(),
    )
}

/**
 * Shows one recipes row that offers the opposite of the share's current includesRecipes, plus a
 * stop row. Every click checks busy inside the lambda, so taps during a request are dropped while
 * the rows stay drawn.
 */
@Composable
private fun ManageSheetBody(ui: ShareUi, state: SharesUiState, actions: SharesActions) {
    Column {
        VelnoTraDivider()
        // If includesRecipes is true, the plan-only row sends onSetRecipes(id, false).
        if (ui.includesRecipes) {
            QuietActionRow(
                icon = VelnoTraIcons.book,
                action = stringResource(R.string.shares_manage_plan_only),
                onClick = { if (!state.busy) actions.onSetRecipes(ui.id, false) },
                description = stringResource(R.string.shares_manage_plan_only_note),
            )
        } else {
            // If includesRecipes is false, the recipes-too row sends onSetRecipes(id, true).
            QuietActionRow(
                icon = VelnoTraIcons.book,
                action = stringResource(R.string.shares_manage_recipes_too),
                onClick = { if (!state.busy) actions.onSetRecipes(ui.id, true) },
                description = stringResource(R.string.shares_manage_recipes_too_note),
            )
        }
        VelnoTraDivider()
        // This row only reports onStopSharing with the id; any confirmation comes from the
        // stopConfirm state that drives the confirm sheet.
        QuietActionRow(
            icon = VelnoTraIcons.close,
            action = stringResource(R.string.shares_manage_stop),
            onClick = { if (!state.busy) actions.onStopSharing(ui.id) },
            description = textResource(R.string.shares_manage_stop_note, ui.familyName),
        )
    }
    // Any sheet error is placed above the fixed note, outside the action column.
    state.sheetError?.let { Footnote(it.resolve(), modifier = Modifier.gutter()) }
    // Bottom padding keeps the last footnote clear of the sheet's edge.
    Footnote(stringResource(R.string.shares_manage_note), modifier = Modifier.gutter().padding(bottom = VelnoTraTheme.spacing.sm))
}

@VelnoTraScreenPreviews
@Composable
private fun SharesPreview() {
    // Default state, which by its use here shows the admin layout with nothing open.
    VelnoTraTheme { SharesScreen(state = SharesUiState()) }
}

@VelnoTraScreenPreviews
@Composable
private fun SharesMemberPreview() {
    // Same defaults with canManage false, which shows the member notice, read-only rows and member
    // footnotes.
    VelnoTraTheme { SharesScreen(state = SharesUiState(canManage = false)) }
}

@VelnoTraScreenPreviews
@Composable
private fun SharedWithYouPreview() {
    // Switches only the tab, to preview the received list and its conditional notice.
    VelnoTraTheme { SharesScreen(state = SharesUiState(tab = SharesTab.SharedWithYou)) }
}

@VelnoTraScreenPreviews
@Composable
private fun FamilySharePreview() {
    // Share with a family sheet open, plan chosen, the bundled-recipes opt-in offered.
    VelnoTraTheme {
        // Plan is selected and unlocked with a recipe count of 5, so the plural recipe note
        // renders. The share button is enabled only if busy defaults to false.
        SharesScreen(
            state = SharesUiState(
                sheetOpen = true,
                shareEmail = "family@household.example",
                sharePlan = true,
                planLocked = false,
                recipeCount = 5,
            ),
        )
    }
}

@VelnoTraScreenPreviews
@Composable
private fun StopSharingPreview() {
    VelnoTraTheme {
        // The stop-confirm sheet is driven by raw texts, so it shows without resource lookups.
        SharesScreen(
            state = SharesUiState(
                stopConfirm = ConfirmUi(
                    title = UiText.Raw("Stop sharing with The Hendersons?"),
                    body = UiText.Raw("They'll stop receiving your meal plan, shopping list, and any recipes you've shared. This can't be undone."),
                    confirmLabel = UiText.Raw("Stop sharing"),
                ),
            ),
        )
    }
}
