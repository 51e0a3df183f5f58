package com.velnotra.feature.profile.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.form.SearchField
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R

// Find-people screen: a header, a search field, then the requests, contacts and people sections.
@Composable
fun FindPeopleScreen(
    state: FindPeopleUiState,
    actions: FollowActions = FollowActions(),
    modifier: Modifier = Modifier,
) {
    VelnoTraScaffold(modifier = modifier) { padding ->
        ScreenColumn(padding, bottom = VelnoTraTheme.spacing.lg) {
            item {
                ScreenHeader(
                    title = stringResource(R.string.follow_find_title),
                    onBack = actions.onBack,
                )
            }
            item {
                SearchField(
                    value = state.query,
                    onValueChange = actions.onQuery,
                    placeholder = stringResource(R.string.follow_search),
                    modifier = Modifier.gutter(),
                    // Clearing is only offered while there is a query.
                    onClear = if (state.query.isNotEmpty()) { { actions.onQuery("") } } else null,
                )
            }
            // Items appear in call order. Each section is emitted only when it has something to
            // show, so a zero request count or an empty list leaves no gap.
            if (state.requests > 0) item { RequestsRow(state.requests, actions.onOpenRequests) }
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
            if (state.followsYou.isNotEmpty()) {
                item { PeoplePanel(stringResource(R.string.follow_section_follows_you), state.followsYou, actions, true) }
            }
            // The Google card sits between the follows-you and not-yet sections, and shows only in
            // Email mode.
            if (state.mode == FindPeopleMode.Email) item { GoogleCard(actions) }
            if (state.notOnVelnoTra.isNotEmpty()) {
                item { PeoplePanel(stringResource(R.string.follow_section_not_yet), state.notOnVelnoTra, actions, false) }
            }
            // This note depends only on the mode, so it shows in Contacts mode even when every
            // list above is empty.
            if (state.mode == FindPeopleMode.Contacts) {
                item {
                    Text(
                        stringResource(R.string.follow_invite_soft),
                        style = VelnoTraTheme.typography.bodySm,
                        color = VelnoTraTheme.colors.onSurfaceVariant,
                        modifier = Modifier.gutter(),
                    )
                }
            }
        }
    }
}
