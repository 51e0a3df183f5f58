/*
 * Renders the modal sheet for the follow flow and the lazy list used on its find step. FollowSheet
 * picks one of three sheet layouts from state.step, and every user event leaves through a
 * FollowActions callback, so a new step or query only appears once the caller passes back a new
 * FollowSheetUiState. The find step hands its list body to findBody. findBody reads the request
 * count, the contacts flag, the reading flag, the query and three people lists to decide which
 * rows to emit. It stops early while reading or when all three lists are empty.
 */
package com.velnotra.feature.profile.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.form.FieldTone
import com.velnotra.designsystem.component.form.SearchField
import com.velnotra.designsystem.component.profile.FamilyInviteButton
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.icon.VelnoTraIcon

/** The bottom-sheet modal for the follow flow; [state] drives which step shows.
 *  Back steps back through the flow while the sheet is visible and past the start step. */
@Composable
fun BoxScope.FollowSheet(
    visible: Boolean,
    state: FollowSheetUiState,
    actions: FollowActions,
) {
    // One dismiss callback is shared by all three steps, so closing the sheet at any step goes
    // through onCloseSheet.
    val close = actions.onCloseSheet

    // Each step is a separate VelnoTraModalSheet call, so changing state.step swaps the whole
    // sheet configuration: title, slots, size and content.
    when (state.step) {
        // The start step uses only the content slot and passes an empty header.
        FollowStep.Start -> VelnoTraModalSheet(
            visible = visible, onDismiss = close,
            title = stringResource(R.string.follow_sheet_title),
            subtitle = stringResource(R.string.follow_sheet_body),
            header = {},
            imeAware = true,
        ) {
            Column(
                modifier = Modifier
                    .gutter()
                    .padding(bottom = VelnoTraTheme.spacing.lg),
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                horizontalAlignment = Alignment.Start,
            ) {
                FamilyInviteButton(
                    label = stringResource(R.string.follow_sheet_find),
                    icon = VelnoTraIcons.search,
                    onClick = actions.onFindPeople,
                    modifier = Modifier.fillMaxWidth(),
                )
                Text(
                    text = stringResource(R.string.follow_sheet_free),
                    style = VelnoTraTheme.typography.caption,
                    color = VelnoTraTheme.colors.textSecondary,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
        // The ask step puts both choices in the footer and passes an empty content lambda.
        // Allowing contacts and searching instead are reported through different callbacks.
        FollowStep.Ask -> VelnoTraModalSheet(
            visible = visible, onDismiss = close,
            title = stringResource(R.string.follow_ask_title),
            subtitle = stringResource(R.string.follow_ask_body),
            footer = {
                FamilyInviteButton(
                    label = stringResource(R.string.follow_contacts_allow),
                    onClick = actions.onAllowContacts,
                    modifier = Modifier.fillMaxWidth(),
                    icon = null,
                )
                TextLinkButton(
                    text = stringResource(R.string.follow_search_instead),
                    onClick = actions.onSearchInstead,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )
            },
            header = {},
            imeAware = true,
        ) {}
        // Only the find step passes a fraction of 0.92f. It fills lazyContent instead of a content
        // block, so the people list is built by findBody as lazy items.
        FollowStep.Find -> VelnoTraModalSheet(
            visible = visible, onDismiss = close,
            title = stringResource(R.string.follow_sheet_find),
            fraction = 0.92f,
            header = {
                // the search field sits between the title and the results list.
                val query = state.query
                val onQueryChange = actions.onQuery
                val queryLabel = stringResource(R.string.follow_search)
                // the clear action only shows while there is a query to clear.
                val clear: (() -> Unit)? = if (state.query.isNotEmpty()) {
                    // The lambda is remembered with actions as its key, so SearchField gets the
                    // same onClear instance across recompositions while the actions object is
                    // unchanged. It sends an empty query, and once that query comes back in state
                    // the clear action disappears again.
                    remember(actions) { { actions.onQuery("") } }
                } else null
                SearchField(
                    value = query,
                    onValueChange = onQueryChange,
                    placeholder = queryLabel,
                    tone = FieldTone.InCard,
                    onClear = clear,
                    modifier = Modifier.gutter(),
                )
            },
            lazyContent = { findBody(state, actions) },
            imeAware = true,
        )
    }

    // Back is intercepted only while the sheet is visible and past the start step. On the start
    // step, or while hidden, this handler is disabled and the system back press goes to whatever
    // handles it outside the sheet.
    BackHandler(enabled = visible && state.step != FollowStep.Start, onBack = actions.onBack)
}

// Lazy list body of the find-people tab: the requests row, the contacts prompt,
// the hint, and the people sections.
private fun LazyListScope.findBody(state: FollowSheetUiState, actions: FollowActions) {
    // This fixed 20.dp horizontal padding is handed to each PersonRow. Headers and the other rows
    // use gutter() instead.
    val gutter = Modifier.padding(horizontal = 20.dp)

    // One titled section of people; skipped when it has no one in it.
    fun section(key: String, title: Int, people: List<FollowPersonUi>, accent: Boolean) {
        // Returning here keeps an empty list from leaving a section title with nothing under it.
        if (people.isEmpty()) return
        item(key) {
            Eyebrow(
                stringResource(title),
                Modifier.gutter().padding(top = 18.dp, bottom = VelnoTraTheme.spacing.xs),
                if (accent) VelnoTraTheme.colors.accentText else VelnoTraTheme.colors.textTertiary,
            )
        }
        // Item keys are prefixed with the section key, so a person with id 42 listed in two
        // sections gets the distinct keys you42 and on42.
        items(people, key = { key + it.id }) {
            PersonRow(it, actions, rowModifier = gutter)
        }
    }

    // The requests row needs a positive count and a blank query. A query of only spaces still
    // counts as blank, so the row stays visible.
    if (state.requests > 0 && state.query.isBlank()) {
        item("requests") {
            Box(Modifier.padding(top = VelnoTraTheme.spacing.sm)) {
                RequestsRow(state.requests, actions.onOpenRequests)
            }
        }
    }
    // The contacts prompt shows until state.contacts is set, and only without a query. Its button
    // fires onFindPeople, the same callback as the start step's find button.
    if (!state.contacts && state.query.isBlank()) {
        item("contacts") {
            Row(
                Modifier
                    .gutter()
                    .padding(top = VelnoTraTheme.spacing.md)
                    .clip(VelnoTraTheme.shapes.block)
                    .background(VelnoTraTheme.colors.surfaceSoft)
                    .padding(horizontal = VelnoTraTheme.spacing.md, vertical = VelnoTraTheme.spacing.sm),
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                VelnoTraIcon(
                    VelnoTraIcons.addressBook,
                    contentDescription = null,
                    tint = VelnoTraTheme.colors.accentText,
                    size = 20.dp,
                )
                Text(
                    stringResource(R.string.follow_contacts_title),
                    Modifier.weight(1f),
                    color = VelnoTraTheme.colors.textPrimary,
                    style = VelnoTraTheme.typography.label,
                )
                VelnoTraButton(
                    stringResource(R.string.follow_contacts_allow_short),
                    actions.onFindPeople,
                    Modifier.height(40.dp),
                    ButtonStyle.Tint,
                    ButtonSize.Compact,
                )
            }
        }
    }
    // While reading, the spinner follows any requests or contacts rows. The return skips the hint,
    // every section and the end spacer.
    if (state.reading) {
        item("reading") {
            Box(
                Modifier.fillMaxWidth().padding(vertical = VelnoTraTheme.spacing.lg),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = VelnoTraTheme.colors.accentText)
            }
        }
        return
    }
    // The hint appears only when all three lists are empty. With a blank query it shows the search
    // hint; with a typed query such as "ann" that matches no one, it shows the no-match text.
    if (state.followsYou.isEmpty() && state.onVelnoTra.isEmpty() && state.notOnVelnoTra.isEmpty()) {
        item("hint") {
            Text(
                stringResource(
                    if (state.query.isBlank()) R.string.follow_search_hint else R.string.follow_no_match,
                ),
                Modifier.gutter().padding(vertical = VelnoTraTheme.spacing.lg),
                color = VelnoTraTheme.colors.textSecondary,
                style = VelnoTraTheme.typography.body,
            )
        }
        return
    }
    // The first two sections use the accent colour for their titles, and the not-yet section uses
    // the tertiary text colour. The sections always appear in this order.
    section("you", R.string.follow_section_follows_you, state.followsYou, true)
    // The contacts title is used only when state.contacts is set and the query is blank; otherwise
    // the same list is titled as on VelnoTra.
    section(
        "on",
        if (state.contacts && state.query.isBlank()) {
            R.string.follow_section_contacts
        } else {
            R.string.follow_section_on_velnotra
        },
        state.onVelnoTra,
        true,
    )
    section("not", R.string.follow_section_not_yet, state.notOnVelnoTra, false)
    // The trailing spacer is emitted only after the sections, so it never follows the spinner or
    // the hint.
    item("end") {
        Spacer(Modifier.height(VelnoTraTheme.spacing.lg))
    }
}
