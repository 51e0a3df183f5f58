/*
 * Builds the Compose screens for following people: finding people, a person's profile, incoming
 * follow requests, the follower and following lists, a send-recipe sheet, a summary card and a
 * loading or error screen. Each public screen takes a UI state and a FollowActions holder, wraps
 * its content in VelnoTraScaffold and ScreenColumn, and adds list items only when the matching
 * state fields call for them. Person rows are shared through PersonRow and FollowButton, which
 * turns a FollowAction into a label and a button style. Taps go out through FollowActions
 * callbacks or passed-in lambdas, and nothing is kept here beyond remembered lambdas.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.component.feedback.SkeletonBlock
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.profile.FamilyCircleScene
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R
import com.velnotra.designsystem.component.form.SearchField
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenHeader
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.res.pluralStringResource
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.profile.FamilyInviteButton
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import androidx.compose.foundation.clickable
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.remember
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.draw.clip
import com.velnotra.designsystem.token.VelnoTraColors
import androidx.annotation.PluralsRes
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.text.input.KeyboardCapitalization
import com.velnotra.designsystem.component.form.FieldTone
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.sheet.ConfirmSheet
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import androidx.annotation.StringRes
import com.velnotra.designsystem.component.form.RoundCheck
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.component.form.SwitchRow
import androidx.compose.ui.graphics.Color
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.chip.SegmentedControl
import com.velnotra.designsystem.component.chip.SegmentedStyle
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.text.style.TextOverflow

/**
 * Held as a top-level value, so callers pass this one lambda instance as slot content; it draws
 * the family circle scene with the sheet title as its label.
 */
private val followSheetTitle: @Composable () -> Unit = {
    FamilyCircleScene(
        label = stringResource(R.string.follow_sheet_title),
        modifier = Modifier.gutter(),
    )
}

/**
 * A 64dp tinted address-book badge, kept as a ready-made slot lambda like the title above.
 */
private val addressBookBadge: @Composable () -> Unit = {
    IconBadge(
        icon = VelnoTraIcons.addressBook,
        size = 64.dp,
        tone = IconBadgeTone.Tint,
    )
}

/**
 * Wraps AskPoints in a ColumnScope lambda so it can be passed where column slot content is
 * expected.
 */
private val askPointsSheet: @Composable ColumnScope.() -> Unit = { AskPoints() }

/**
 * A centered secondary caption for a lazy list item, filling the width inside the gutter.
 */
@Suppress("UNUSED_VALUE")
private val findNoteItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        stringResource(R.string.follow_find_note),
        modifier = Modifier.gutter().fillMaxWidth(),
        style = VelnoTraTheme.typography.caption,
        color = VelnoTraTheme.colors.textSecondary,
        textAlign = TextAlign.Center,
    )
}

/**
 * Eyebrow for the people section of a send-recipe list, with 10dp above it and the xs spacing
 * below.
 */
@Suppress("UNUSED_VALUE")
private val sendRecipePeopleEyebrow: @Composable LazyItemScope.() -> Unit = {
    Eyebrow(
        text = stringResource(R.string.send_recipe_people),
        modifier = Modifier.gutter().padding(top = 10.dp, bottom = VelnoTraTheme.spacing.xs),
        color = VelnoTraTheme.colors.accentText,
    )
}

/**
 * skeletonRow is read when this lambda runs, not when the value is initialized, so its later
 * declaration in the file does not matter here; the group therefore draws the six placeholder rows
 * under the reading label.
 */
@Suppress("UNUSED_VALUE", "UnusedVariable")
private val skeletonReadingGroup: @Composable LazyItemScope.() -> Unit = {
    SkeletonGroup(
        label = stringResource(R.string.follow_reading),
        modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.md),
        content = skeletonRow,
    )
}

/**
 * A large-spacing gap, usable as a lazy item.
 */
@Suppress("UNUSED_VALUE")
private val lgSpacer: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(VelnoTraTheme.spacing.lg)) }

/**
 * A full-width 260dp placeholder block with 24dp corners.
 */
@Suppress("UNUSED_VALUE")
private val skeletonCard260: @Composable ColumnScope.() -> Unit = {
    SkeletonBlock(modifier = Modifier.fillMaxWidth().height(260.dp), shape = RoundedCornerShape(24.dp))
}

/**
 * Same as the 260dp card above, only 200dp tall.
 */
@Suppress("UNUSED_VALUE")
private val skeletonCard200: @Composable ColumnScope.() -> Unit = {
    SkeletonBlock(modifier = Modifier.fillMaxWidth().height(200.dp), shape = RoundedCornerShape(24.dp))
}

/** Six placeholder rows: avatar, two text lines and a button-sized block. */
private val skeletonRow: @Composable ColumnScope.() -> Unit = {
    repeat(6) {
        // Each placeholder row is at least 64dp tall, the same minimum as PersonRow and
        // FollowerRow, so the skeleton takes about the room the real rows will.
        Row(
            modifier = Modifier.fillMaxWidth().heightIn(min = 64.dp),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 40dp circle in place of the 40dp monogram avatar.
            SkeletonBlock(Modifier.size(40.dp), CircleShape)
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Two bars at 55% and 35% of the text column's width stand in for the name and
                // detail lines.
                SkeletonBlock(Modifier.fillMaxWidth(0.55f).height(14.dp))
                SkeletonBlock(Modifier.fillMaxWidth(0.35f).height(11.dp))
            }
            // An 84 by 40dp pill stands in for the 40dp-high action button at the end of a row.
            SkeletonBlock(Modifier.width(84.dp).height(40.dp), RoundedCornerShape(20.dp))
        }
    }
}

// Find-people screen: a header, a search field, then the requests, contacts and people sections.
@Composable
fun FindPeopleScreen(
    state: FindPeopleUiState,
    actions: FollowActions = FollowActions(),
    modifier: Modifier = Modifier,
) {
    // The scaffold's padding goes into the lazy column; each item below is one list entry, and
    // their order is fixed: header, search, requests, contacts ask, people, follows you, Google
    // card, not yet on the app, invite note.
    VelnoTraScaffold(modifier = modifier) { padding ->
        ScreenColumn(padding) {
            // The header's back arrow calls onBack.
            item {
                ScreenHeader(
                    title = stringResource(R.string.follow_find_title),
                    onBack = actions.onBack,
                )
            }
            item {
                // The field shows state.query and reports every edit through onQuery; clearing
                // sends an empty string through the same callback.
                SearchField(
                    value = state.query,
                    onValueChange = actions.onQuery,
                    placeholder = stringResource(R.string.follow_search),
                    modifier = Modifier.gutter(),
                    // Clearing is only offered while there is a query.
                    onClear = if (state.query.isNotEmpty()) { { actions.onQuery("") } } else null,
                )
            }
            // The requests row is added only for a positive count, so zero hides it.
            if (state.requests > 0) item { RequestsRow(state.requests, actions.onOpenRequests) }
            // The contact-access ask appears only in AskContacts mode, above any people lists.
            if (state.mode == FindPeopleMode.AskContacts) item { ContactsAsk(actions) }
            if (state.onVelnoTra.isNotEmpty()) {
                item {
                    // The same list is titled as contacts in Contacts mode and as people on VelnoTra
                    // in every other mode, including Email and AskContacts.
                    PeoplePanel(
                        stringResource(
                            if (state.mode == FindPeopleMode.Contacts) R.string.follow_section_contacts
                            else R.string.follow_section_on_velnotra
                        ),
                        state.onVelnoTra, actions, true,
                    )
                }
            }
            // The follows-you panel gets action set to true, so its eyebrow uses the accent text
            // colour.
            if (state.followsYou.isNotEmpty()) {
                item { PeoplePanel(stringResource(R.string.follow_section_follows_you), state.followsYou, actions, true) }
            }
            // The Google card appears only in Email mode and sits between the follows-you panel
            // and the not-yet panel.
            if (state.mode == FindPeopleMode.Email) item { GoogleCard(actions) }
            if (state.notOnVelnoTra.isNotEmpty()) {
                // This panel passes action as false, so its eyebrow uses the tertiary text colour;
                // each row's button still comes from the person's own action.
                item { PeoplePanel(stringResource(R.string.follow_section_not_yet), state.notOnVelnoTra, actions, false) }
            }
            // In Contacts mode the soft invite note is always last; with empty lists and no
            // requests that mode shows just the header, the search field and this note.
            if (state.mode == FindPeopleMode.Contacts) {
                item {
                    Text(
                        stringResource(R.string.follow_invite_soft),
                        style = VelnoTraTheme.typography.caption,
                        color = VelnoTraTheme.colors.textSecondary,
                        modifier = Modifier.gutter(),
                    )
                }
            }
        }
    }
}

/**
 * Tappable row showing how many follow requests are waiting.
 */
@Composable
internal fun RequestsRow(count: Int, onClick: () -> Unit) {
    // The theme colours are read once and reused by both texts and the chevron.
    val colors = VelnoTraTheme.colors
    // The whole panel takes the tap through onClick, so the icon, texts and chevron share one
    // click target.
    VelnoTraPanel(
        modifier = Modifier.gutter(),
        onClick = onClick,
        contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.md),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 40dp tinted user-plus badge leads the row.
            IconBadge(VelnoTraIcons.userPlus, size = 40.dp, tone = IconBadgeTone.Tint)
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    stringResource(R.string.follow_requests_title),
                    style = VelnoTraTheme.typography.dishName,
                    color = colors.textPrimary,
                )
                // count is passed twice: once to pick the plural form and once as the format
                // argument, so 3 selects the plural form and fills in "3".
                Text(
                    pluralStringResource(R.plurals.follow_requests_waiting, count, count),
                    style = VelnoTraTheme.typography.caption,
                    color = colors.textSecondary,
                )
            }
            // The chevron has a null content description, so accessibility services treat it as
            // decorative and read only the two texts.
            VelnoTraIcon(VelnoTraIcons.chevron, contentDescription = null, size = 18.dp, tint = colors.accentText)
        }
    }
}

/**
 * Panel asking for contact access, with an e-mail alternative.
 */
@Composable
private fun ContactsAsk(actions: FollowActions) {
    // A non-clickable panel; only the allow button and the e-mail link inside it react to taps.
    VelnoTraPanel(
        modifier = Modifier.gutter(),
        contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.xl),
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.fillMaxWidth(),
        ) {
            IconBadge(VelnoTraIcons.addressBook, size = 56.dp, tone = IconBadgeTone.Tint)
            Text(
                stringResource(R.string.follow_contacts_title),
                style = VelnoTraTheme.typography.sheetTitle,
                color = VelnoTraTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
            )
            Text(
                stringResource(R.string.follow_contacts_body),
                style = VelnoTraTheme.typography.body,
                color = VelnoTraTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
            )
            // The allow button fills the width, has no icon and calls onAllowContacts.
            FamilyInviteButton(
                label = stringResource(R.string.follow_contacts_allow),
                onClick = actions.onAllowContacts,
                modifier = Modifier.fillMaxWidth().padding(top = VelnoTraTheme.spacing.xs),
                icon = null,
            )
            // The link calls onEmailInstead, which the caller can use to switch to the e-mail
            // route.
            TextLinkButton(
                text = stringResource(R.string.follow_email_instead),
                onClick = actions.onEmailInstead,
            )
        }
    }
}

/** The Google connect card: a mail badge, title + body, a full-width secondary Google button, and a centered link to use a phone number instead. */
@Composable
private fun GoogleCard(actions: FollowActions) {
    // A non-clickable panel with the same large padding on every side.
    VelnoTraPanel(modifier = Modifier.gutter(), contentPadding = PaddingValues(VelnoTraTheme.spacing.lg)) {
        Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                verticalAlignment = Alignment.Top,
            ) {
                // The badge is top-aligned with the text column, so a longer body grows downward
                // beside it.
                IconBadge(icon = VelnoTraIcons.mail, size = 44.dp, tone = IconBadgeTone.Tint)
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(stringResource(R.string.follow_google_title), style = VelnoTraTheme.typography.dishName, color = VelnoTraTheme.colors.textPrimary)
                    Text(stringResource(R.string.follow_google_body), style = VelnoTraTheme.typography.caption, color = VelnoTraTheme.colors.textSecondary)
                }
            }
            // Connect calls onConnectGoogle and fills the width as a medium secondary button.
            VelnoTraButton(
                text = stringResource(R.string.follow_google_connect),
                onClick = actions.onConnectGoogle,
                modifier = Modifier.fillMaxWidth(),
                style = ButtonStyle.Secondary,
                size = ButtonSize.Medium,
            )
            // The link alone is centered with ColumnScope.align; the button above stretches to the
            // full width.
            TextLinkButton(text = stringResource(R.string.follow_phone_instead), onClick = actions.onPhoneInstead, modifier = Modifier.align(Alignment.CenterHorizontally))
        }
    }
}

/** A panel of people with an eyebrow label. */
@Composable
private fun PeoplePanel(label: String, people: List<FollowPersonUi>, actions: FollowActions, action: Boolean) {
    // The action flag only changes the eyebrow colour; the rows' buttons are chosen per person
    // inside PersonRow.
    VelnoTraPanel(modifier = Modifier.gutter(), contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = VelnoTraTheme.spacing.lg)) {
        Eyebrow(text = label, modifier = Modifier.padding(top = 14.dp, bottom = VelnoTraTheme.spacing.xxs), color = if (action) VelnoTraTheme.colors.accentText else VelnoTraTheme.colors.textTertiary)
        // Rows are drawn in a plain loop inside the panel rather than as separate lazy items, so
        // the whole panel is one list entry and all its rows compose together.
        for (person in people) {
            PersonRow(ui = person, actions = actions)
        }
        // A small gap after the last row before the panel's bottom edge.
        Spacer(Modifier.height(VelnoTraTheme.spacing.xs))
    }
}

/** A single person row; opens the person unless the row is an invite. */
@Composable
internal fun PersonRow(
    ui: FollowPersonUi,
    actions: FollowActions,
    modifier: Modifier = Modifier,
    rowModifier: Modifier = Modifier,
) {
    // The theme colours are read once for the two texts.
    val colors = VelnoTraTheme.colors
    // Every row fills the width and is at least 64dp tall, whatever modifier the caller passes.
    val base = modifier.fillMaxWidth().heightIn(min = 64.dp)
    // Invite and EmailInvite rows get no click handler; every other action makes the whole row
    // open the person by id.
    val rowClick = if (ui.action == FollowAction.Invite || ui.action == FollowAction.EmailInvite) {
        base
    } else {
        base.clickable(onClick = { actions.onOpenPerson(ui.id) })
    }
    // modifier sits before the click handling and rowModifier after it, so padding in modifier
    // lies outside the touch area and padding in rowModifier lies inside it.
    Row(
        modifier = rowClick.then(rowModifier),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar is built from the name at 40dp, the size the skeleton's circle mirrors.
        MonogramAvatar(name = ui.name, size = 40.dp)
        Column(Modifier.weight(1f)) {
            Text(
                text = ui.name,
                style = VelnoTraTheme.typography.dishName,
                color = colors.textPrimary,
                maxLines = 1,
            )
            // detail is a text resource resolved during composition, cut to one line like the
            // name.
            Text(
                text = ui.detail.resolve(),
                style = VelnoTraTheme.typography.caption,
                color = colors.textSecondary,
                maxLines = 1,
            )
        }
        // The button reports onPersonAction with the same id the row opens, so a tap on the button
        // and a tap on the row go to different callbacks.
        FollowButton(action = ui.action, onClick = { actions.onPersonAction(ui.id) }, personName = ui.name)
    }
}

/** The per-row action control — varies by relationship; uses FamilyInviteButton chrome. */
@Composable
private fun FollowButton(
    action: FollowAction,
    onClick: () -> Unit,
    personName: String,
    modifier: Modifier = Modifier,
    fullWidth: Boolean = false,
) {
    // The when has no else, so it must list every FollowAction; a new value will not compile here
    // until it gets a label.
    val label = stringResource(
        when (action) {
            FollowAction.Follow -> R.string.follow_follow
            FollowAction.FollowBack -> R.string.follow_follow_back
            FollowAction.Accept -> R.string.follow_accept
            FollowAction.Requested -> R.string.follow_requested
            FollowAction.Following -> R.string.follow_following
            FollowAction.Invite -> R.string.follow_invite
            FollowAction.EmailInvite -> R.string.follow_email_invite
        },
    )
    // The spoken label combines the visible label with the person's name; it is given to the
    // Requested, Following and invite faces, not to the FamilyInviteButton faces.
    val spoken = textResource(R.string.follow_action_spoken, label, personName)
    // With fullWidth the caller's modifier is used unchanged; otherwise a fixed 40dp height is
    // added, matching the other 40dp row buttons.
    val maxWidth = if (fullWidth) modifier else modifier.height(40.dp)
    when (action) {
        // Follow, FollowBack and Accept use the compact family invite button with no icon, whether
        // or not fullWidth is set.
        FollowAction.Follow, FollowAction.FollowBack, FollowAction.Accept ->
            FamilyInviteButton(label = label, onClick = onClick, modifier = maxWidth, compact = true, icon = null)
        // Requested is a soft button, medium when fullWidth and compact otherwise.
        FollowAction.Requested -> VelnoTraButton(
            text = label, onClick = onClick, modifier = maxWidth,
            style = ButtonStyle.Soft, size = if (fullWidth) ButtonSize.Medium else ButtonSize.Compact, accessibilityLabel = spoken,
        )
        // Following is a tint button with a leading check icon, sized the same way as Requested.
        FollowAction.Following -> VelnoTraButton(
            text = label, onClick = onClick, modifier = maxWidth,
            style = ButtonStyle.Tint, size = if (fullWidth) ButtonSize.Medium else ButtonSize.Compact,
            leadingIcon = VelnoTraIcons.check, accessibilityLabel = spoken,
        )
        // Both invite kinds are tint buttons without an icon; only their labels differ.
        FollowAction.Invite, FollowAction.EmailInvite -> VelnoTraButton(
            text = label, onClick = onClick, modifier = maxWidth,
            style = ButtonStyle.Tint, size = if (fullWidth) ButtonSize.Medium else ButtonSize.Compact, accessibilityLabel = spoken,
        )
    }
}

/**
 * Shows a person's profile as one lazy column built by personScreenItems.
 */
@Composable
fun PersonScreen(
    state: PersonUiState,
    actions: FollowActions = FollowActions(),
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // s is the text before the first space, so "Ana Lima" gives "Ana"; a name with no space is
    // used whole.
    val s = state.name.substringBefore(' ')
    // canSee is passed on as personScreenItems' isOwn argument.
    val canSee = state.canSee

    // The content lambda is remembered on state, actions, colors, s and canSee, so the same lambda
    // instance is kept across recompositions until one of those changes.
    VelnoTraScaffold(modifier = modifier) { padding ->
        ScreenColumn(
            contentPadding = padding,
            itemSpacing = VelnoTraTheme.spacing.lg,
            content = remember<LazyListScope.() -> Unit>(state, actions, colors, s, canSee) {
                { personScreenItems(canSee, state, actions, colors, s) }
            },
        )
    }
}

// The person screen's list items: header, identity card, stats, actions,
// plan access, the locked notice, and the recipes section.
private fun LazyListScope.personScreenItems(
    isOwn: Boolean,
    state: PersonUiState,
    actions: FollowActions,
    colors: VelnoTraColors,
    personName: String,
) {
    // The header's title is the person's full name.
    item { ScreenHeader(state.name, onBack = actions.onBack) }

    item {
        // PaddingValues with two values gives lg on the left and right and xl at the top and
        // bottom.
        VelnoTraPanel(
            Modifier.gutter(),
            contentPadding = PaddingValues(VelnoTraTheme.spacing.lg, VelnoTraTheme.spacing.xl),
        ) {
            // The avatar frame uses the first family blob colour; first() throws on an empty list,
            // so blobs must hold at least one colour.
            Column(
                Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Monogram avatar framed on the family's tinted circle.
                Box(
                    Modifier.size(84.dp).background(colors.family.blobs.first(), CircleShape),
                    contentAlignment = Alignment.Center,
                ) { MonogramAvatar(state.name, size = 72.dp) }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(state.name, color = colors.textPrimary, style = VelnoTraTheme.typography.cardDisplay)
                    // The kitchen line is a text resource resolved here, shown in the secondary
                    // caption style.
                    Text(
                        state.kitchen.resolve(),
                        color = colors.textSecondary,
                        style = VelnoTraTheme.typography.caption,
                    )
                }
                // Each stat takes weight 1f, and the recipes stat is added only when recipes is
                // not null, so the row splits into three equal parts or, with no recipe count,
                // into two halves for followers and following.
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    state.recipes?.let { Stat(it, R.plurals.follow_stat_recipes, Modifier.weight(1f)) }
                    Stat(state.followers, R.plurals.follow_stat_followers, Modifier.weight(1f))
                    Stat(state.following, R.plurals.follow_stat_following, Modifier.weight(1f))
                }

                // The button is fully stateful: `relation` + `asksYou` decide which face it wears.
                // A receiver-side request shows *Accept* instead of the relation face.
                val accepts = state.asksYou
                // The order decides the face: asksYou wins over any relation, so a pending
                // incoming request always shows Accept. Without it, None gives Follow, FollowsYou
                // gives FollowBack, Requested gives Requested, and every other relation falls to
                // Following.
                val action = when {
                    accepts -> FollowAction.Accept
                    state.relation == FollowRelation.None -> FollowAction.Follow
                    state.relation == FollowRelation.FollowsYou -> FollowAction.FollowBack
                    state.relation == FollowRelation.Requested -> FollowAction.Requested
                    else -> FollowAction.Following
                }
                // The follow button and the send button share the row at equal weights.
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                    verticalAlignment = Alignment.Top,
                ) {
                    // fullWidth is true, so the button keeps the weighted modifier without a fixed
                    // 40dp height and uses the medium size for the soft and tint faces.
                    FollowButton(action, { actions.onPersonAction(state.name) }, state.name, Modifier.weight(1f), true)
                    // Send recipe is a medium secondary button with a send icon that calls
                    // onSendRecipe.
                    VelnoTraButton(
                        stringResource(R.string.follow_send_recipe),
                        actions.onSendRecipe,
                        Modifier.weight(1f),
                        style = ButtonStyle.Secondary,
                        size = ButtonSize.Medium,
                        leadingIcon = VelnoTraIcons.send,
                    )
                }
            }
        }
    }

    // The plan card is shown for every person; personName here is a non-null String, so the card's
    // planName check is satisfied and only planSharedWithMe decides the "theirs" line.
    item { PlanAccessCard(state, personName, actions) }

    // For an approval-gated author the locked card is the page below the plan;
    // the recipes section is not shown.
    if (!isOwn && state.approves) {
        // The locked card appears only when isOwn is false and the person approves followers.
        item {
            // PaddingValues(xl, xl) gives xl on every side.
            VelnoTraPanel(
                Modifier.gutter(),
                contentPadding = PaddingValues(VelnoTraTheme.spacing.xl, VelnoTraTheme.spacing.xl),
            ) {
                Column(
                    Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    IconBadge(VelnoTraIcons.lock, tone = IconBadgeTone.Tint, size = 48.dp)
                    // The locked title is filled with the first name.
                    Text(
                        textResource(R.string.follow_locked_title, personName),
                        color = colors.textPrimary,
                        style = VelnoTraTheme.typography.dishName,
                        textAlign = TextAlign.Center,
                    )
                    Text(
                        stringResource(R.string.follow_locked_body),
                        color = colors.textSecondary,
                        style = VelnoTraTheme.typography.body,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
        // Returning here leaves the recipes section out of the list; the items already added above
        // stay.
        return
    }

    // The heading and the tiles are added only when there is at least one recipe name.
    if (state.theirRecipes.isNotEmpty()) {
        item {
            // The heading is filled with the first name.
            Text(
                textResource(R.string.follow_recipes_of, personName),
                modifier = Modifier.gutter(),
                color = colors.textPrimary,
                style = VelnoTraTheme.typography.sectionHeading,
            )
        }
        item {
            // The row is inside the gutter, with md gaps between tiles.
            Row(
                Modifier.gutter(),
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                verticalAlignment = Alignment.Top,
            ) {
                // Up to three recipe tiles, tinted in turn with the family's colours.
                state.theirRecipes.take(3).forEachIndexed { i, name ->
                    val hue = (colors.family.blobs + colors.family.tile)[i % 4]
                    // Each tile takes weight 1f, so one to three tiles split the row equally.
                    // Because i is at most 2, i % 4 equals i, and the hues come from the first
                    // three entries of blobs followed by tile; with two blobs, the third tile
                    // takes tile.
                    VelnoTraPanel(Modifier.weight(1f), contentPadding = PaddingValues(VelnoTraTheme.spacing.md)) {
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .height(72.dp)
                                .clip(RoundedCornerShape(16.dp))
                                .background(hue),
                        )
                        // The recipe name may wrap to two lines under its colour block.
                        Text(
                            name,
                            Modifier.padding(top = VelnoTraTheme.spacing.sm),
                            color = colors.textPrimary,
                            maxLines = 2,
                            style = VelnoTraTheme.typography.cardTitle,
                        )
                    }
                }
            }
        }
    }
}

/** 한 숫자 블록 (label 은 plural 리소스). */
@Composable
private fun Stat(count: Int, @PluralsRes labelRes: Int, modifier: Modifier) {
    // Number above label, both centered in a column that takes the caller's weight.
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = count.toString(), color = VelnoTraTheme.colors.textPrimary, style = VelnoTraTheme.typography.statValue)
        // The count is given only to choose the plural form; the number itself is shown in the
        // text above, so 1 picks the singular label.
        Text(text = pluralStringResource(labelRes, count), color = VelnoTraTheme.colors.textSecondary, style = VelnoTraTheme.typography.caption)
    }
}

/**
 * 내게 온 팔로우 요청 함수형 컴포저블. Scaffold 로 목록을 채운다.
 */
@Composable
fun FollowRequestsScreen(
    state: FollowRequestsUiState,
    actions: FollowActions = FollowActions(),
    modifier: Modifier = Modifier,
) {
    // colors is read here in composition and handed to followRequestsItems, which is a plain
    // LazyListScope function, not a composable.
    val colors = VelnoTraTheme.colors
    VelnoTraScaffold(modifier = modifier) { padding ->
        ScreenColumn(
            contentPadding = padding,
            horizontalPadding = VelnoTraTheme.spacing.lg,
        ) {
            // All items of this screen come from followRequestsItems, in the order it adds them.
            followRequestsItems(state, actions, colors)
        }
    }
}

/**
 * The follow-requests screen's column content: the header, a panel listing every pending
 * request with accept / not-now buttons, and, when there is someone to follow back, a
 * follow-back nudge card.
 */
private fun LazyListScope.followRequestsItems(
    state: FollowRequestsUiState,
    actions: FollowActions,
    colors: VelnoTraColors,
) {
    item {
        // The header reuses the requests title string.
        ScreenHeader(
            title = stringResource(R.string.follow_requests_title),
            onBack = actions.onBack,
        )
    }
    item {
        // The whole request list is one panel in a single lazy item.
        VelnoTraPanel(
            modifier = Modifier.gutter(),
            contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.lg),
        ) {
            // With no requests the panel shows only this message; the loop below then draws
            // nothing.
            if (state.requests.isEmpty()) {
                Text(
                    text = stringResource(R.string.follow_no_requests),
                    modifier = Modifier.padding(vertical = VelnoTraTheme.spacing.lg),
                    color = colors.textSecondary,
                    style = VelnoTraTheme.typography.body,
                )
            }
            // Each request is drawn in a plain loop inside the panel, so long lists are composed
            // in full as one list entry.
            for (person in state.requests) {
                // Each request block has 14dp above and below and 10dp between the person line and
                // the buttons.
                Column(
                    modifier = Modifier.padding(vertical = 14.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        MonogramAvatar(name = person.name, size = 40.dp)
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = person.name,
                                color = colors.textPrimary,
                                maxLines = 1,
                                style = VelnoTraTheme.typography.dishName,
                            )
                            Text(
                                text = person.detail.resolve(),
                                color = colors.textSecondary,
                                maxLines = 1,
                                style = VelnoTraTheme.typography.caption,
                            )
                        }
                    }
                    // Buttons line up under the name, past the 40dp avatar and its spacing.
                    Row(
                        modifier = Modifier.padding(start = 52.dp),
                        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                    ) {
                        // Accept calls onAccept with the person's id; Not now, beside it at equal
                        // weight, calls onDecline with the same id.
                        FamilyInviteButton(
                            stringResource(R.string.follow_accept),
                            { actions.onAccept(person.id) },
                            Modifier.weight(1f),
                            true,
                            icon = null,
                        )
                        // Not now is a soft compact button fixed at 40dp high.
                        VelnoTraButton(
                            text = stringResource(R.string.follow_not_now),
                            onClick = { actions.onDecline(person.id) },
                            modifier = Modifier.weight(1f).height(40.dp),
                            style = ButtonStyle.Soft,
                            size = ButtonSize.Compact,
                        )
                    }
                }
            }
        }
    }
    // A local val lets the null check smart-cast, so the item lambda uses a non-null followBack.
    val followBack = state.followBack
    if (followBack != null) {
        item {
            // The nudge is a rounded accent-tint strip; clip comes before background so the tint
            // takes the block shape.
            Row(
                modifier = Modifier
                    .gutter()
                    .clip(VelnoTraTheme.shapes.block)
                    .background(colors.accentTint)
                    .padding(VelnoTraTheme.spacing.md),
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                MonogramAvatar(name = followBack.name, size = 36.dp)
                // The nudge text takes the first name, while the button below gets the full name
                // for its spoken label.
                Text(
                    text = textResource(R.string.follow_back_nudge, followBack.name.substringBefore(' ')),
                    modifier = Modifier.weight(1f),
                    color = colors.textPrimary,
                    style = VelnoTraTheme.typography.caption,
                )
                // FollowButton runs with its defaults here, so it is a compact 40dp-high
                // FollowBack button that calls onPersonAction with the follow-back id.
                FollowButton(
                    FollowAction.FollowBack,
                    { actions.onPersonAction(followBack.id) },
                    followBack.name,
                )
            }
        }
    }
}

/**
 * A BoxScope extension, so it can only be called inside a Box, as the preview below does.
 */
@Composable
fun BoxScope.SendRecipeSheet(
    visible: Boolean,
    state: SendRecipeUiState,
    actions: FollowActions,
) {
    // The sheet covers 0.86 of the height and is titled with the recipe. The header search edits
    // state.query through onQuery and offers clearing only while there is a query. The list body
    // is remembered on state and actions and built by sendBody. The footer holds the note field,
    // fed to onNote, and the send button, which stays disabled until at least one person is
    // picked.
    VelnoTraModalSheet(
        visible = visible,
        onDismiss = actions.onCloseSheet,
        title = textResource(R.string.send_recipe_title, state.recipe),
        fraction = 0.86f,
        header = {
            SearchField(
                value = state.query,
                onValueChange = actions.onQuery,
                placeholder = stringResource(R.string.follow_search),
                modifier = Modifier.gutter(),
                tone = FieldTone.InCard,
                // The clear action is only offered while there is a query to clear.
                onClear = if (state.query.isNotEmpty()) remember(actions) { { actions.onQuery("") } } else null,
                capitalization = KeyboardCapitalization.Words,
            )
        },
        lazyContent = remember(state, actions) { { sendBody(state, actions) } },
        footer = {
            VelnoTraTextField(
                value = state.note,
                onValueChange = actions.onNote,
                label = stringResource(R.string.send_recipe_note),
                modifier = Modifier.fillMaxWidth(),
            )
            val label = if (state.picked == 0) stringResource(R.string.send_recipe_pick) else {
                // With picked at 0 the label asks the user to pick; otherwise the count selects
                // the plural form and fills it in, so 2 gives the plural send label with "2".
                pluralStringResource(R.plurals.send_recipe_send, state.picked, state.picked)
            }
            FamilyInviteButton(
                label = label, onClick = actions.onSend,
                modifier = Modifier.fillMaxWidth(),
                enabled = state.picked > 0, icon = VelnoTraIcons.send,
            )
        },
    )
}

/** A plain body line inside a sheet. */
@Composable
private fun Body(@StringRes text: Int) {
    // The text is looked up from the given string resource id and drawn in the secondary body
    // style inside the gutter.
    Text(
        stringResource(text),
        modifier = Modifier.gutter(),
        style = VelnoTraTheme.typography.body,
        color = VelnoTraTheme.colors.textSecondary,
    )
}

/**
 * Builds the send sheet's list: a message line keyed "title", then one keyed row per person.
 */
private fun androidx.compose.foundation.lazy.LazyListScope.sendBody(
    state: SendRecipeUiState,
    actions: FollowActions,
) {
    // Lazy keys must be unique within the list, so person ids must not repeat and must not equal
    // "title"; a duplicate key makes the lazy list throw.
    item(key = "title") { Body(R.string.send_recipe_message) }
    // One checkable row per person; tapping anywhere on the row toggles the pick.
    items(state.people, key = { it.id }) { person ->
        Row(
            Modifier
                .fillMaxWidth()
                .heightIn(min = 60.dp)
                .toggleable(
                    value = person.picked,
                    role = Role.Checkbox,
                    onValueChange = { actions.onTogglePick(person.id) },
                )
                .gutter(),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The avatar, name and detail follow the same 40dp layout as PersonRow.
            MonogramAvatar(person.name, size = 40.dp)
            Column(Modifier.weight(1f)) {
                Text(
                    person.name,
                    color = VelnoTraTheme.colors.textPrimary,
                    maxLines = 1,
                    style = VelnoTraTheme.typography.dishName,
                )
                // The detail resource is resolved here and cut to one line.
                Text(
                    person.detail.resolve(),
                    color = VelnoTraTheme.colors.textSecondary,
                    maxLines = 1,
                    style = VelnoTraTheme.typography.caption,
                )
            }
            // The check only shows person.picked; taps are handled by the row's toggleable, which
            // calls onTogglePick with the id.
            RoundCheck(person.picked)
        }
    }
}

/** The send sheet's sample state for its preview. */
internal class FollowStatePreviewProvider : PreviewParameterProvider<SendRecipeUiState> {
    /**
     * One sample value, so the preview renders one state.
     */
    override val values: Sequence<SendRecipeUiState> = sequenceOf(FollowSamples.send)
}

/**
 * Renders in the "uk" locale on a 390 by 844dp screen at 420dpi, without system bars.
 */
@Preview(locale = "uk", device = "spec:width=390dp,height=844dp,dpi=420", showSystemUi = false)
@Composable
internal fun SendRecipeSheetPreview(
    @PreviewParameter(FollowStatePreviewProvider::class) state: SendRecipeUiState,
) {
    // A full-size box on the theme background supplies the BoxScope that SendRecipeSheet needs.
    Box(
        Modifier
            .fillMaxSize()
            .background(VelnoTraTheme.colors.background),
        contentAlignment = Alignment.TopStart,
    ) {
        // The sheet is forced visible, and default FollowActions are passed in place of real
        // callbacks.
        SendRecipeSheet(visible = true, state = state, actions = FollowActions())
    }
}

// Lists the ask points, each with a check icon and a label.
@Composable
private fun AskPoints() {
    // Padding before clip lies outside the soft surface; clip before background gives it the block
    // shape; the last padding sits inside the tinted area.
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        modifier = Modifier
            .gutter()
            .padding(bottom = VelnoTraTheme.spacing.sm)
            .clip(VelnoTraTheme.shapes.block)
            .background(VelnoTraTheme.colors.surfaceSoft)
            .padding(horizontal = VelnoTraTheme.spacing.lg, vertical = 14.dp),
    ) {
        // The three points are drawn in this order, one row each.
        listOf(
            R.string.follow_ask_point_match,
            R.string.follow_ask_point_phone,
            R.string.follow_ask_point_off,
        ).forEach { text ->
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The check icon is decorative and nudged down 1dp so it lines up with the first
                // text line.
                VelnoTraIcon(
                    icon = VelnoTraIcons.Check,
                    contentDescription = null,
                    tint = VelnoTraTheme.colors.success,
                    size = 18.dp,
                    modifier = Modifier.padding(top = 1.dp),
                )
                // The label style is copied with normal weight, so the points read lighter than
                // the label style's own weight.
                Text(
                    text = stringResource(text),
                    style = VelnoTraTheme.typography.label.copy(fontWeight = FontWeight.Normal),
                    color = VelnoTraTheme.colors.textPrimary,
                )
            }
        }
    }
}

/**
 * Hosts the sheet in a full-size box on the theme background, since [FollowSheet] is a BoxScope extension.
 */
@Composable
fun FollowSheetPreview(state: FollowSheetUiState) {
    // The box fills the size on the theme background before the sheet is placed in it.
    Box(modifier = Modifier.fillMaxSize().background(VelnoTraTheme.colors.background)) {
        // The first argument is passed positionally as true, with default FollowActions.
        FollowSheet(true, state = state, actions = FollowActions())
    }
}

/** Shown while a person loads: a skeleton, or an error message with a retry button when [failed]. */
@Composable
fun PersonLoadingScreen(
    failed: Boolean,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A list with a header whose title is empty and a single body item.
    VelnoTraScaffold(modifier = modifier) { padding ->
        ScreenColumn(padding, itemSpacing = VelnoTraTheme.spacing.lg) {
            item {
                // Only the back action works while the person's name is unknown.
                ScreenHeader("", onBack = onBack)
            }
            item {
                // failed picks the error message with a retry button; otherwise the loading
                // skeleton group is shown.
                if (failed) {
                    Column(
                        modifier = Modifier.gutter(),
                        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                    ) {
                        Text(
                            stringResource(R.string.follow_person_failed),
                            color = VelnoTraTheme.colors.textSecondary,
                            style = VelnoTraTheme.typography.body,
                        )
                        // Try again calls onRetry as a medium secondary button.
                        VelnoTraButton(
                            stringResource(R.string.follow_try_again),
                            onRetry,
                            style = ButtonStyle.Secondary,
                            size = ButtonSize.Medium,
                        )
                    }
                } else {
                    // The group's content lambda is empty, so it gets no placeholder rows from
                    // here, only the loading label.
                    SkeletonGroup(stringResource(R.string.follow_loading_person), Modifier.gutter()) {
                    }
                }
            }
        }
    }
}

// Follow-people screen: the scaffold overlay holds the settings sheet and the confirmation sheet,
// the scaffold content holds the follow list.
@Composable
fun FollowPeopleScreen(
  state: FollowPeopleUiState,
  actions: FollowActions = FollowActions(),
  modifier: Modifier = Modifier,
  overlay: (@Composable BoxScope.() -> Unit)? = null,
) {
  // The theme colours are read here and passed to the content overload, along with their
  // background colour.
  val colors = VelnoTraTheme.colors
  // The overlay lambda composes the caller's overlay first, then the settings sheet, then the
  // confirm sheet, so later sheets are placed above earlier ones in the box. The content calls the
  // internal four-argument overload of FollowPeopleScreen inside the scaffold's padding.
  VelnoTraScaffold(
    modifier = modifier,
    overlay = {
      overlay?.invoke(this)
      VelnoTraModalSheet(
        visible = state.settingsOpen,
        onDismiss = actions.onCloseSettings,
        title = stringResource(R.string.follow_settings_title),
      ) {
        // The settings sheet holds one switch bound to state.approve; changes go to
        // onApproveFollowers.
        Column(modifier = Modifier.gutter().padding(bottom = VelnoTraTheme.spacing.lg)) {
          // The switch row has a title and a caption explaining the approval setting.
          SwitchRow(
            title = stringResource(R.string.follow_approve),
            caption = stringResource(R.string.follow_approve_body),
            checked = state.approve,
            onCheckedChange = actions.onApproveFollowers,
          )
        }
      }
      ConfirmSheet(
        visible = state.confirm != null,
        title = state.confirm?.let { confirm ->
          if (confirm.removing) {
            // When confirm is null the sheet is hidden and title and body fall back to empty
            // strings. For a confirm of "Ana Lima" with removing true, the title uses "Ana Lima",
            // the body uses "Ana" and the confirm label is the remove string.
            textResource(R.string.follow_remove_title, confirm.name)
          } else {
            textResource(R.string.follow_unfollow_title, confirm.name)
          }
        } ?: "",
        body = state.confirm?.let { confirm ->
          if (confirm.removing) {
            // The body strings take only the first name, cut at the first space.
            textResource(R.string.follow_remove_body, confirm.name.substringBefore(' '))
          } else {
            textResource(R.string.follow_unfollow_body, confirm.name.substringBefore(' '))
          }
        } ?: "",
        confirmLabel = if (state.confirm?.removing == true) stringResource(R.string.follow_remove) else stringResource(R.string.follow_unfollow),
        tone = com.velnotra.designsystem.component.sheet.ConfirmTone.Danger,
        onConfirm = actions.onConfirm,
        onDismiss = actions.onDismissConfirm,
      )
    },
  ) { padding ->
    Box(Modifier.padding(padding)) { FollowPeopleScreen(state, actions, colors.background, colors) }
  }
}

@Composable
internal fun FollowPeopleScreen(
    state: FollowPeopleUiState,
    actions: FollowActions,
    background: Color,
    colors: VelnoTraColors,
) {
    // The column fills the screen on the given background and adds xxl padding at the bottom.
    ScreenColumn(
        modifier = Modifier.fillMaxSize().background(background),
        contentPadding = PaddingValues(bottom = VelnoTraTheme.spacing.xxl),
    ) {
        item {
            // The header's action area holds a compact find button, which calls onFindPeople, and
            // a 40dp settings button, which calls onSettings.
            ScreenHeader(
                title = stringResource(R.string.follow_page_title),
                onBack = actions.onBack,
                actions = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                    ) {
                        // The find button is a compact tint button with a search icon.
                        VelnoTraButton(
                            text = stringResource(R.string.follow_sheet_find),
                            onClick = actions.onFindPeople,
                            leadingIcon = VelnoTraIcons.search,
                            style = ButtonStyle.Tint,
                            size = ButtonSize.Compact,
                        )
                        // The settings button's content description reuses the settings title
                        // string.
                        RoundIconButton(
                            icon = VelnoTraIcons.settings,
                            contentDescription = stringResource(R.string.follow_settings_title),
                            onClick = actions.onSettings,
                            style = RoundButtonStyle.Soft,
                            size = 40.dp,
                        )
                    }
                },
            )
        }
        item {
            // Each tab label is filled with the size of its list, and the selected index comes
            // straight from state.tab.
            SegmentedControl(
                options = listOf(
                    textResource(R.string.follow_tab_followers, state.followers.size),
                    textResource(R.string.follow_tab_following, state.following.size),
                ),
                selectedIndex = state.tab,
                onSelect = actions.onTab,
                modifier = Modifier.gutter(),
                style = SegmentedStyle.Accent,
            )
        }
        // The requests row shows only on tab 0 and only for a positive count.
        if (state.tab == 0 && state.requests > 0) {
            item {
                RequestsRow(state.requests, actions.onOpenRequests)
            }
        }
        item {
            // Tab 0 shows followers, any other tab shows the people being followed.
            val list = if (state.tab == 0) state.followers else state.following
            // loading is checked first, so an empty list still shows the skeleton while loading;
            // the empty panel appears only once loading is false.
            when {
                state.loading -> SkeletonGroup(
                    modifier = Modifier.gutter(),
                    label = stringResource(R.string.follow_loading_people),
                ) {}
                // The empty text depends on the tab and is followed by a link that calls
                // onFindPeople.
                list.isEmpty() -> VelnoTraPanel(
                    modifier = Modifier.gutter(),
                    contentPadding = PaddingValues(VelnoTraTheme.spacing.lg),
                ) {
                    // Tab 0 uses the no-followers string; any other tab uses the no-following
                    // string.
                    Text(
                        stringResource(if (state.tab == 0) R.string.follow_no_followers else R.string.follow_no_following),
                        style = VelnoTraTheme.typography.body,
                        color = colors.textSecondary,
                    )
                    TextLinkButton(stringResource(R.string.follow_sheet_find), actions.onFindPeople)
                }
                else -> VelnoTraPanel(
                    modifier = Modifier.gutter(),
                    contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.xs),
                ) {
                    // Tab 0 rows are FollowerRows with a remove button; other tabs use PersonRow
                    // with the relation button.
                    list.forEach { ui ->
                        if (state.tab == 0) FollowerRow(ui, actions) else PersonRow(ui, actions)
                    }
                }
            }
        }
    }
}

@Composable
private fun FollowerRow(
    ui: FollowPersonUi,
    actions: FollowActions,
) {
    val colors = VelnoTraTheme.colors
    // The open-person lambda is remembered on actions and ui, so the clickable keeps the same
    // handler until either changes.
    val openPerson = remember(actions, ui) { { actions.onOpenPerson(ui.id) } }
    // The whole row opens the person; it keeps the same 64dp minimum as PersonRow.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .clickable(onClick = openPerson),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MonogramAvatar(name = ui.name, size = 40.dp)
        Column(modifier = Modifier.weight(1f)) {
            // Name and detail are each cut to one line.
            Text(ui.name, style = VelnoTraTheme.typography.dishName, color = colors.textPrimary, maxLines = 1)
            Text(ui.detail.resolve(), style = VelnoTraTheme.typography.caption, color = colors.textSecondary, maxLines = 1)
        }
        // The short remove label is read once for the visible text.
        val removeLabel = stringResource(R.string.follow_remove_short)
        // Remove calls onRemoveFollower with the id, as a compact soft button fixed at 40dp high.
        VelnoTraButton(
            text = removeLabel,
            onClick = remember(actions, ui) { { actions.onRemoveFollower(ui.id) } },
            style = ButtonStyle.Soft,
            size = ButtonSize.Compact,
            modifier = Modifier.height(40.dp),
            // Spoken label names the person the action applies to.
            accessibilityLabel = textResource(
                R.string.follow_action_spoken,
                stringResource(R.string.follow_remove_short),
                ui.name,
            ),
        )
    }
}

@Composable
fun FollowCard(
    followers: Int,
    following: Int,
    requests: Int,
    onOpen: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // The panel is the click target and calls onOpen.
    VelnoTraPanel(
        modifier = modifier.gutter(),
        contentPadding = PaddingValues(VelnoTraTheme.spacing.cardPadding),
        onClick = onOpen,
    ) {
        // The arguments are positional and in a different order than FollowCard's parameters:
        // requests goes to pendingCount, then colors, followers and following.
        FollowCardContent(requests, colors, followers, following)
    }
}

// Content of the follow card: the heading, the follower and following counts and,
// when requests are pending, a line showing how many are waiting.
@Composable
private fun ColumnScope.FollowCardContent(
    pendingCount: Int,
    colors: VelnoTraColors,
    followersCount: Int,
    followingCount: Int,
) {
    // The heading and card line sit beside a chevron with a null content description.
    Row(
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(
                text = stringResource(R.string.follow_page_title),
                style = VelnoTraTheme.typography.sectionHeading,
                color = colors.textPrimary,
            )
            Text(
                text = stringResource(R.string.follow_card_line),
                style = VelnoTraTheme.typography.caption,
                color = colors.textSecondary,
            )
        }
        VelnoTraIcon(icon = VelnoTraIcons.chevron, contentDescription = null, tint = colors.accentText, size = 18.dp)
    }
    // The two count tiles share the width equally below the heading.
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = VelnoTraTheme.spacing.md),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.Top,
    ) {
        CountTile(count = followersCount, label = R.plurals.follow_stat_followers, modifier = Modifier.weight(1f))
        CountTile(count = followingCount, label = R.plurals.follow_stat_following, modifier = Modifier.weight(1f))
    }
    // The pending pill appears only for a positive count.
    if (pendingCount > 0) {
        // RoundedCornerShape(50) rounds by 50 percent, giving the pill ends; clip comes before
        // background so the tint follows it.
        Row(
            modifier = Modifier
                .padding(top = VelnoTraTheme.spacing.sm)
                .clip(RoundedCornerShape(50))
                .background(colors.accentTint)
                .padding(horizontal = VelnoTraTheme.spacing.md, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            VelnoTraIcon(icon = VelnoTraIcons.userPlus, contentDescription = null, tint = colors.accentText, size = 14.dp)
            // pendingCount picks the plural form and fills it in, so 2 gives the plural waiting
            // text with "2".
            Text(
                text = pluralStringResource(R.plurals.follow_requests_waiting, pendingCount, pendingCount),
                style = VelnoTraTheme.typography.captionStrong,
                color = colors.accentText,
            )
        }
    }
}

@Composable
private fun CountTile(count: Int, label: Int, modifier: Modifier) {
    // The tile takes the caller's modifier first, then rounds to 16dp and fills with the soft
    // surface colour.
    Column(
        modifier
            .clip(RoundedCornerShape(16.dp))
            .background(VelnoTraTheme.colors.surfaceSoft)
            .padding(vertical = VelnoTraTheme.spacing.md),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(count.toString(), style = VelnoTraTheme.typography.statNumber, color = VelnoTraTheme.colors.textPrimary)
        // label is treated as a plurals resource id; the count only picks the form, since the
        // number is drawn above.
        Text(pluralStringResource(label, count), style = VelnoTraTheme.typography.caption, color = VelnoTraTheme.colors.textSecondary)
    }
}

@Composable
private fun PlanAccessCard(
    state: PersonUiState,
    planName: String?,
    actions: FollowActions,
) {
    // The card's body text is drawn in the secondary text colour; the "theirs" line uses the
    // primary colour.
    val colors = VelnoTraTheme.colors
    // A non-clickable panel; only the switch inside reacts to input.
    VelnoTraPanel(
        modifier = Modifier.gutter(),
        contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.xs),
    ) {
        // Sharing my plan with them needs them to follow me; a refused change comes back as
        // planNote and the switch returns to where it was.
        SwitchRow(
            title = stringResource(R.string.follow_plan_share),
            checked = state.planShared,
            onCheckedChange = actions.onSharePlan,
            enabled = state.canSharePlan || state.planShared,
        )
        // A planNote overrides both defaults. Without one, the switch's enabled condition also
        // picks the text: with canSharePlan false and planShared true, the switch stays enabled so
        // sharing can be turned off, and the share body text is shown.
        val note = state.planNote?.resolve()
            ?: stringResource(if (state.canSharePlan || state.planShared) R.string.follow_plan_share_body else R.string.follow_plan_needs_follow)
        // The note sits under the switch with md space below it.
        Text(
            note,
            modifier = Modifier.padding(bottom = VelnoTraTheme.spacing.md),
            style = VelnoTraTheme.typography.caption,
            color = colors.textSecondary,
        )
        // Their own plan, when they share it with me.
        if (state.planSharedWithMe && planName != null) {
            // This line needs both planSharedWithMe and a non-null planName.
            Text(
                stringResource(R.string.follow_plan_theirs),
                modifier = Modifier.padding(bottom = VelnoTraTheme.spacing.md),
                style = VelnoTraTheme.typography.caption,
                color = colors.textPrimary,
            )
        }
    }
}
