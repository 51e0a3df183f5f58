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

/** The bottom-sheet modal for the follow flow; [state] drives which step shows.
 *  Back steps back through the flow while the sheet is visible and past the start step. */
@Composable
fun BoxScope.FollowSheet(
    visible: Boolean,
    state: FollowSheetUiState,
    actions: FollowActions,
) {
    // Every step passes the same dismiss callback, so dismissing the sheet from any step closes
    // the whole flow rather than stepping back.
    val close = actions.onCloseSheet

    when (state.step) {
        FollowStep.Start -> VelnoTraModalSheet(
            visible = visible, onDismiss = close,
            title = stringResource(R.string.follow_sheet_title),
            body = stringResource(R.string.follow_sheet_body),
            showCloseButton = false,
            wrapContent = true,
            header = {},
            imePadding = true,
        ) {
            Column(
                modifier = Modifier
                    .gutter()
                    .padding(bottom = VelnoTraTheme.spacing.lg),
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                horizontalAlignment = Alignment.Start,
            ) {
                FamilyInviteButton(
                    text = stringResource(R.string.follow_sheet_find),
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
        // All controls for this step sit in buttons, so the content slot is left empty.
        FollowStep.Ask -> VelnoTraModalSheet(
            visible = visible, onDismiss = close,
            title = stringResource(R.string.follow_ask_title),
            body = stringResource(R.string.follow_ask_body),
            showCloseButton = false,
            buttons = {
                FamilyInviteButton(
                    text = stringResource(R.string.follow_contacts_allow),
                    onClick = actions.onAllowContacts,
                    modifier = Modifier.fillMaxWidth(),
                    icon = null,
                )
                TextLinkButton(
                    text = stringResource(R.string.follow_search_instead),
                    onClick = actions.onSearchInstead,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    underline = false,
                )
            },
            wrapContent = true,
            header = {},
            imePadding = true,
        ) {}
        // Unlike the other steps, this one does not wrap its content. It opens at a fixed fraction
        // and takes its results list through lazyContent, with the search field above it.
        FollowStep.Find -> VelnoTraModalSheet(
            visible = visible, onDismiss = close,
            title = stringResource(R.string.follow_sheet_find),
            showCloseButton = false,
            fraction = 0.92f,
            content = {
                // the search field sits between the title and the results list.
                val query = state.query
                val onQueryChange = actions.onQuery
                val queryLabel = stringResource(R.string.follow_search)
                // the clear action only shows while there is a query to clear.
                val clear: (() -> Unit)? = if (state.query.isNotEmpty()) {
                    // Keyed on actions, so the clear lambda keeps the same instance across
                    // recompositions until actions changes. It clears through onQuery(""), the
                    // same path as typing, so the clear action hides once the query is empty.
                    remember(actions) { { actions.onQuery("") } }
                } else null
                SearchField(
                    value = query,
                    onValueChange = onQueryChange,
                    label = queryLabel,
                    tone = FieldTone.InCard,
                    onClear = clear,
                    modifier = Modifier.gutter(),
                )
            },
            lazyContent = { findBody(state, actions) },
            imePadding = true,
        )
    }

    // Back is only intercepted while the sheet is visible and past the start step. On the start
    // step it is not handled here, so it falls through to whatever handler sits below. onBack
    // steps through the flow, while dismissing the sheet closes it.
    BackHandler(enabled = visible && state.step != FollowStep.Start, onBack = actions.onBack)
}
