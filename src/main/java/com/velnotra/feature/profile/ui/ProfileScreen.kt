/*
 * Builds the Profile tab in Jetpack Compose from a ProfileUiState and sends user taps to callbacks
 * on ProfileActions. ProfileScreen sets up a scaffold whose overlay holds the photo sheet and the
 * sign-out confirmation. Its body is a lazy ScreenColumn of items in a fixed order: header, hero
 * card, notice, family card, follow card, the Family and You sections, sign-out and the version
 * footer. The LazyListScope helpers add status and notice items under fixed keys, Section wraps a
 * titled group in the gutter, and versionLine turns a build version string into a UiText. The
 * screen keeps no state of its own: sheet visibility, busy flags and optional rows all come from
 * the state passed in on each recomposition.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.NoticeTone
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.feedback.SkeletonLine
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.RowEmphasis
import com.velnotra.designsystem.component.foundation.SectionHeader
import com.velnotra.designsystem.component.profile.CookAsFamilyCard
import com.velnotra.designsystem.component.profile.FamilyCardPerson
import com.velnotra.designsystem.component.profile.Footnote
import com.velnotra.designsystem.component.profile.PersonHeroCard
import com.velnotra.designsystem.component.profile.PersonStat
import com.velnotra.designsystem.component.profile.ProfileRow
import com.velnotra.designsystem.component.profile.QuietActionRow
import com.velnotra.designsystem.component.sheet.ConfirmSheet
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R
import com.velnotra.model.personPhoto
import com.velnotra.model.text.UiText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource
import com.velnotra.model.text.uiText

// -- Profile Screen ------------------------------------------------------------

private const val BETA = "-beta"

/**
 * The Profile tab: the person's hero card, family card, follow counts, the family and
 * personal settings sections, sign-out and the app version line.
 *
 * The photo sheet and the sign-out confirmation are drawn over the scaffold; [topContent]
 * is drawn first in that overlay box.
 */
@Composable
fun ProfileScreen(
    state: ProfileUiState,
    modifier: Modifier = Modifier,
    actions: ProfileActions = ProfileActions(),
    refreshState: RefreshState = RefreshState(),
    version: String? = null,
    topContent: (@Composable BoxScope.() -> Unit)? = null,
) {
    // Computed once per composition and handed to both the sheet's avatar and the hero card, so
    // the two always draw from the same photo value.
    val photo = personPhoto(state.photoUrl)
    // The overlay lambda invokes topContent before the photo sheet and the confirm sheet, which
    // keeps that order within the overlay; the body lambda receives the scaffold's padding and
    // passes it on to ScreenColumn.
    VelnoTraScaffold(
        modifier = modifier,
        overlay = {
            topContent?.invoke(this)
            VelnoTraModalSheet(
                visible = state.photoSheetOpen,
                onDismiss = actions.onDismissPhotoSheet,
                title = stringResource(R.string.profile_photo_sheet_title),
                subtitle = if (state.familyName.isBlank()) {
                    // A blank familyName, including one that is only whitespace, picks the wording
                    // without a family, so an empty name is never formatted into the subtitle.
                    stringResource(R.string.profile_photo_sheet_subtitle_no_family)
                } else {
                    // With a family, for example "The Riveras", the name is formatted into the
                    // subtitle string.
                    textResource(R.string.profile_photo_sheet_subtitle, state.familyName)
                },
                leading = {
                    MonogramAvatar(state.name, size = 56.dp, painter = photo)
                },
            ) {
                // The sheet body is one panel with two rows, choose and remove, and neither row
                // shows a chevron; the remove row is shown whether or not a photo is currently
                // set.
                VelnoTraPanel(Modifier.gutter()) {
                    ProfileRow(
                        VelnoTraIcons.Camera,
                        stringResource(R.string.profile_photo_choose),
                        actions.onChoosePhoto,
                        showChevron = false,
                    )
                    VelnoTraDivider()
                    ProfileRow(
                        VelnoTraIcons.Trash,
                        stringResource(R.string.profile_photo_remove),
                        actions.onRemovePhoto,
                        emphasis = RowEmphasis.Danger,
                        showChevron = false,
                    )
                }
            }
            ConfirmSheet(
                visible = state.signOutConfirmOpen,
                title = stringResource(R.string.profile_sign_out_title),
                body = if (state.familyName.isBlank()) {
                    // Uses the same blank-name rule as the photo sheet subtitle, so both overlays
                    // choose their wording the same way.
                    stringResource(R.string.profile_sign_out_body_no_family)
                } else {
                    textResource(R.string.profile_sign_out_body, state.familyName)
                },
                confirmLabel = stringResource(R.string.profile_sign_out),
                onConfirm = actions.onConfirmSignOut,
                onDismiss = actions.onDismissSignOut,
                busy = state.signingOut,
            )
        },
    ) { padding ->
        ScreenColumn(
            padding,
            refreshState = refreshState,
            onRefresh = actions.onRefresh,
            refreshLabel = stringResource(R.string.profile_refresh_detail),
        ) {
            // The screen header item comes first in the list and wires the back arrow to onBack.
            item {
                ScreenHeader(
                    title = stringResource(R.string.profile_title),
                    eyebrow = stringResource(R.string.profile_eyebrow),
                    onBack = actions.onBack,
                )
            }

            item {
                // With showStats false the hero card gets an empty list; otherwise it gets three
                // stats in a fixed order (recipes, meals, likes), each count turned to text, so
                // recipesAdded = 12 shows "12" with its unit and label.
                val stats = if (!state.showStats) {
                    emptyList()
                } else {
                    listOf(
                        PersonStat(
                            state.recipesAdded.toString(),
                            stringResource(R.string.profile_stat_recipes_unit),
                            stringResource(R.string.profile_stat_recipes_label),
                        ),
                        PersonStat(
                            state.mealsPlanned.toString(),
                            stringResource(R.string.profile_stat_meals_unit),
                            stringResource(R.string.profile_stat_meals_label),
                        ),
                        PersonStat(
                            state.likesGot.toString(),
                            stringResource(R.string.profile_stat_likes_unit),
                            stringResource(R.string.profile_stat_likes_label),
                        ),
                    )
                }
                // The card gets a photo handler only when canChangePhoto is true; otherwise null
                // is passed, so the card receives no callback to open the photo sheet.
                PersonHeroCard(
                    state.name,
                    state.isAdmin,
                    state.since.resolve(),
                    stats,
                    Modifier.gutter(),
                    photo,
                    if (state.canChangePhoto) actions.onPhoto else null,
                    state.photoBusy,
                    state.phone,
                )
            }

            // Placed straight after the hero card; Kotlin picks the String or UiText overload from
            // the static type of state.notice, and a null notice adds no item.
            noticeItem(state.notice, actions.onDismissNotice)

            // Copied to a local val so that the null check smart-casts it for the item lambda.
            val familyCard = state.familyCard
            if (familyCard != null) {
                item {
                    // The card's invite action goes to onInviteFamily, and tapping a person goes
                    // to onFamily, the same action as the family row below.
                    FamilyCard(familyCard, state.familyName, actions.onInviteFamily, actions.onFamily)
                }
            }

            // The follow card appears only when follow data exists, and it passes the three counts
            // as they are.
            val follow = state.follow
            if (follow != null) {
                item {
                    FollowCard(follow.followers, follow.following, follow.requests, actions.onFollow)
                }
            }

            // -- Family ---------------------------------------------------------
            item {
                Section(stringResource(R.string.profile_section_family)) {
                    VelnoTraPanel {
                        val card = state.familyCard
                        // The family card already shows the family when it lists others or pending invites.
                        val cardShowsFamily = card != null && (card.people.size > 1 || card.waiting > 0)
                        // This test is the exact negation of the empty-people test in FamilyCard,
                        // so the family row shows precisely when the card lists nobody: a null
                        // card, or one person with 0 waiting, shows the row; 3 people, or 1 person
                        // with 1 waiting, hides it. Keep the two tests in sync.
                        if (!cardShowsFamily) {
                            ProfileRow(
                                VelnoTraIcons.Users,
                                state.familyName,
                                actions.onFamily,
                                subtitle = state.familyLine.resolve(),
                            )
                            // The divider sits inside the if, so hiding the family row does not
                            // leave a leading divider above Activity.
                            VelnoTraDivider()
                        }
                        ProfileRow(
                            VelnoTraIcons.Clock,
                            stringResource(R.string.profile_row_activity),
                            actions.onActivity,
                            subtitle = state.latestActivity.resolve().withoutNameMarks(),
                        )
                        VelnoTraDivider()
                        ProfileRow(
                            VelnoTraIcons.Bowl,
                            stringResource(R.string.profile_row_tastes),
                            actions.onTastes,
                            subtitle = state.tastesLine.resolve(),
                        )
                        VelnoTraDivider()
                        ProfileRow(
                            VelnoTraIcons.share,
                            stringResource(R.string.profile_row_sharing),
                            actions.onSharing,
                            subtitle = state.sharingLine.resolve(),
                        )
                    }
                    // The admin note, when present, is drawn under the panel but still inside the
                    // Family section, so it shares the section's gutter and spacing.
                    state.adminNote?.let { note ->
                        Footnote(note.resolve())
                    }
                }
            }

            // -- You --------------------------------------------------------------
            item {
                Section(stringResource(R.string.profile_section_you)) {
                    // Panels inside a Section take no gutter modifier, because Section's Column
                    // already applies it.
                    VelnoTraPanel {
                        ProfileRow(
                            VelnoTraIcons.Bell,
                            stringResource(R.string.profile_row_notifications),
                            actions.onNotifications,
                            subtitle = state.notificationsLine.resolve(),
                        )
                        VelnoTraDivider()
                        ProfileRow(
                            VelnoTraIcons.Language,
                            stringResource(R.string.profile_row_language),
                            actions.onLanguage,
                            subtitle = state.languageLine.resolve(),
                        )
                        VelnoTraDivider()
                        ProfileRow(
                            VelnoTraIcons.User,
                            stringResource(R.string.profile_row_account),
                            actions.onAccount,
                            subtitle = stringResource(R.string.profile_row_account_subtitle),
                        )
                        // The Help row brings its own divider inside the if, so hiding Help never
                        // leaves two dividers in a row.
                        if (state.showHelp) {
                            VelnoTraDivider()
                            ProfileRow(
                                VelnoTraIcons.Help,
                                stringResource(R.string.profile_row_help),
                                actions.onHelp,
                            )
                        }
                        // This divider is unconditional, because either Account or Help always
                        // comes right before About.
                        VelnoTraDivider()
                        ProfileRow(
                            VelnoTraIcons.Info,
                            stringResource(R.string.profile_row_about),
                            actions.onAbout,
                        )
                    }
                }
            }

            // -- Sign out ---------------------------------------------------------
            item {
                VelnoTraPanel(Modifier.gutter()) {
                    // While signingOut is true the label switches to the in-progress wording, and
                    // the click lambda does nothing, so repeated taps do not call onSignOut again.
                    QuietActionRow(
                        VelnoTraIcons.Logout,
                        stringResource(
                            if (state.signingOut) R.string.profile_signing_out else R.string.profile_sign_out,
                        ),
                        { if (!state.signingOut) actions.onSignOut() },
                    )
                }
            }

            // The footer item is added only when a version is passed; the previews pass none, so
            // they show no footer.
            if (version != null) {
                item {
                    Text(
                        text = versionLine(version).resolve(),
                        modifier = Modifier.fillMaxWidth().gutter(),
                        color = VelnoTraTheme.colors.textTertiary,
                        textAlign = TextAlign.Center,
                        style = VelnoTraTheme.typography.fine,
                    )
                }
            }
        }
    }
}

/**
 * Adds a loading skeleton or an error item for [status]. Returns `true` when the
 * content is ready and the caller should add its own items.
 */
fun LazyListScope.statusItems(
    status: ScreenStatus,
    loadingLabel: String,
    onRetry: () -> Unit,
): Boolean {
    // Loading is checked before failure, so a status that is both loading and failed shows the
    // skeleton. Both branches use the key "status", so the list holds at most one status item.
    if (status.loading) {
        item(key = "status") {
            SkeletonGroup(loadingLabel, Modifier.gutter()) {
                SkeletonLine()
            }
        }
    } else {
        // The only path that returns true: not loading and not failed, with no item added. In
        // every other case one item is added and the caller gets false.
        if (!status.failed) return true
        item(key = "status") {
            // A missing title or body falls back to an empty string. The retry handler is passed
            // only when retryable is true; otherwise ErrorState gets null.
            ErrorState(
                status.errorTitle?.resolve() ?: "",
                status.errorBody?.resolve() ?: "",
                Modifier.gutter(),
                onRetry = if (status.retryable) onRetry else null,
            )
        }
    }
    return false
}

/**
 * The String overload shows the text as it is; a null notice adds nothing, and a present one
 * always uses the key "notice" and the neutral tone.
 */
fun LazyListScope.noticeItem(notice: String?, onDismiss: () -> Unit) {
    if (notice != null) {
        item(key = "notice") {
            InlineNotice(
                notice,
                Modifier.gutter(),
                tone = NoticeTone.Neutral,
                onDismiss = onDismiss,
            )
        }
    }
}

/**
 * Same as the String overload, except the UiText is resolved inside the item's composable content.
 */
fun LazyListScope.noticeItem(notice: UiText?, onDismiss: () -> Unit) {
    if (notice != null) {
        item(key = "notice") {
            InlineNotice(
                notice.resolve(),
                Modifier.gutter(),
                tone = NoticeTone.Neutral,
                onDismiss = onDismiss,
            )
        }
    }
}

/**
 * Applies the gutter to the whole group, puts md spacing between the header and the content, and
 * gives the header an extra xs top padding.
 */
@Composable
fun Section(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = modifier.gutter(),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
    ) {
        SectionHeader(title, Modifier.padding(top = VelnoTraTheme.spacing.xs), subtitle)
        content()
    }
}

/**
 * Admin preview; every field not set here keeps its ProfileUiState default, and no version or
 * actions are passed.
 */
@VelnoTraScreenPreviews
@Composable
private fun ProfilePreview() {
    VelnoTraTheme {
        ProfileScreen(
            state = ProfileUiState(
                name = "Sam Rivera",
                familyName = "The Riveras",
                isAdmin = true,
            ),
        )
    }
}

/**
 * Differs from the admin preview only in isAdmin = false.
 */
@VelnoTraScreenPreviews
@Composable
private fun ProfileMemberPreview() {
    VelnoTraTheme {
        ProfileScreen(
            state = ProfileUiState(
                name = "Sam Rivera",
                familyName = "The Riveras",
                isAdmin = false,
            ),
        )
    }
}

/**
 * Opens the sign-out confirmation in the overlay, with the family-name body wording, since
 * familyName is not blank.
 */
@VelnoTraScreenPreviews
@Composable
private fun SignOutPreview() {
    VelnoTraTheme {
        ProfileScreen(
            state = ProfileUiState(
                name = "Sam Rivera",
                familyName = "The Riveras",
                signOutConfirmOpen = true,
            ),
        )
    }
}

/** The version footer; a beta build drops the suffix and uses the beta wording. */
fun versionLine(version: String): UiText {
    if (version.contains(BETA)) {
        return uiText(R.string.profile_version_beta, version.replace(BETA, ""))
    }
    return uiText(R.string.profile_version, version)
}

@Composable
private fun FamilyCard(
    ui: FamilyCardUi,
    familyName: String,
    onInvite: () -> Unit,
    onOpen: () -> Unit,
) {
    // People are only listed once there is someone besides the user, joined or invited.
    val people = if (ui.people.size <= 1 && ui.waiting <= 0) {
        // With at most one person and nothing waiting, the card lists nobody; this empty list also
        // drives the title and invite label below.
        emptyList()
    } else {
        // Each person keeps list order. The current user's name is wrapped in the "you" wording.
        // The role is "invited" whenever the person has not joined, even if they are an admin, and
        // the admin flag is true only for joined admins: joined = false with admin = true gives
        // "invited" and false.
        ui.people.map { person ->
            FamilyCardPerson(
                if (person.isMe) textResource(R.string.profile_cook_you, person.name) else person.name,
                person.joined,
                stringResource(
                    if (!person.joined) {
                        R.string.profile_cook_role_invited
                    } else if (person.admin) {
                        R.string.family_invite_role_admin
                    } else {
                        R.string.family_invite_role_member
                    },
                ),
                person.joined && person.admin,
            )
        }
    }
    // With nobody listed the card uses the generic cook title and the first-invite label; with
    // people listed it uses familyName and the invite-more label.
    val title = if (people.isEmpty()) stringResource(R.string.profile_cook_title) else familyName
    val body = stringResource(R.string.profile_cook_body)
    val inviteLabel = stringResource(
        if (people.isEmpty()) R.string.profile_cook_invite else R.string.profile_cook_invite_more,
    )
    // The summary uses both counts only when someone is waiting: joined = 2 with waiting = 1 picks
    // the two-number wording, and waiting = 0 picks the joined-only wording with 2.
    val summary = if (ui.waiting > 0) {
        textResource(R.string.profile_cook_summary, ui.joined, ui.waiting)
    } else {
        textResource(R.string.profile_cook_summary_joined, ui.joined)
    }
    // Tapping any person calls onOpen; the card passes no per-person detail to the callback.
    CookAsFamilyCard(
        title,
        body,
        inviteLabel,
        onInvite,
        people = people,
        caption = summary,
        onPersonClick = onOpen,
    )
}
