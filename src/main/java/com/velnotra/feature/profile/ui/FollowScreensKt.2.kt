package com.velnotra.feature.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R

// Lazy list body of the find-people tab: the requests row, the contacts prompt,
// the hint, and the people sections.
private fun LazyListScope.findBody(state: FollowSheetUiState, actions: FollowActions) {
    val gutter = Modifier.padding(horizontal = 20.dp)

    // One titled section of people; skipped when it has no one in it.
    fun section(key: String, title: Int, people: List<FollowPersonUi>, accent: Boolean) {
        if (people.isEmpty()) return
        item(key) {
            Eyebrow(
                stringResource(title),
                Modifier.gutter().padding(top = 18.dp, bottom = VelnoTraTheme.spacing.xs),
                if (accent) VelnoTraTheme.colors.accentText else VelnoTraTheme.colors.textTertiary,
            )
        }
        // Keys are prefixed per section so that the same id in two sections, or an id equal to a
        // fixed key such as "requests", cannot collide; lazy lists reject duplicate keys.
        items(people, key = { key + it.id }) {
            PersonRow(it, actions, contentModifier = gutter)
        }
    }

    // The requests row and the contacts prompt appear only while the query is blank, so a search
    // shows results alone.
    if (state.requests > 0 && state.query.isBlank()) {
        item("requests") {
            Box(Modifier.padding(top = VelnoTraTheme.spacing.sm)) {
                RequestsRow(state.requests, actions.onOpenRequests)
            }
        }
    }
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
    // While reading, the spinner replaces the hint and all sections, but the requests and contacts
    // rows above it still show.
    if (state.reading) {
        item("reading") {
            Box(
                Modifier.fillMaxWidth().padding(vertical = VelnoTraTheme.spacing.lg),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = VelnoTraTheme.colors.accentText)
            }
        }
        // Returning here also skips the end spacer.
        return
    }
    // The hint appears only when all three lists are empty. A blank query gets the search hint,
    // any other query gets the no-match text.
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
        // The sections and the end spacer are skipped, so the spacer appears only after at least
        // one section.
        return
    }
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
    item("end") {
        Spacer(Modifier.height(VelnoTraTheme.spacing.lg))
    }
}
