package com.velnotra.feature.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.chip.SegmentedControl
import com.velnotra.designsystem.component.chip.SegmentedStyle
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.feature.profile.R
import com.velnotra.model.text.textResource

/**
 * Holds no state of its own; every user event goes out through actions.
 */
@Composable
internal fun FollowPeopleScreen(
    state: FollowPeopleUiState,
    actions: FollowActions,
    background: Color,
    colors: VelnoTraColors,
) {
    ScreenColumn(
        modifier = Modifier.fillMaxSize().background(background),
        contentPadding = PaddingValues(bottom = VelnoTraTheme.spacing.xxl),
    ) {
        item {
            ScreenHeader(
                title = stringResource(R.string.follow_page_title),
                onBack = actions.onBack,
                action = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                    ) {
                        VelnoTraButton(
                            text = stringResource(R.string.follow_sheet_find),
                            onClick = actions.onFindPeople,
                            leadingIcon = VelnoTraIcons.search,
                            style = ButtonStyle.Tint,
                            size = ButtonSize.Compact,
                        )
                        RoundIconButton(
                            icon = VelnoTraIcons.settings,
                            contentDescription = stringResource(R.string.follow_settings_title),
                            onClick = actions.onSettings,
                            round = RoundButtonStyle.Soft,
                            size = 40.dp,
                        )
                    }
                },
            )
        }
        item {
            // Both labels carry their list sizes whatever tab is selected. Option 0 is followers,
            // matching the tab 0 checks below, so reordering these options would desync labels
            // from content.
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
        // The requests row appears only on the followers tab and only for a positive count; zero
        // or a negative count hides it.
        if (state.tab == 0 && state.requests > 0) {
            item {
                RequestsRow(requests = state.requests, onOpenRequests = actions.onOpenRequests)
            }
        }
        item {
            // Tab 0 shows followers, any other tab shows the people being followed.
            val list = if (state.tab == 0) state.followers else state.following
            // Loading is checked before emptiness, so an empty list that is still loading shows
            // the skeleton rather than the "no people" message.
            when {
                state.loading -> SkeletonGroup(
                    modifier = Modifier.gutter(),
                    contentDescription = stringResource(R.string.follow_loading_people),
                ) {}
                list.isEmpty() -> VelnoTraPanel(
                    modifier = Modifier.gutter(),
                    padding = PaddingValues(VelnoTraTheme.spacing.lg),
                ) {
                    // Empty message follows the same tab 0 test as the list choice, so it always
                    // names the list being shown.
                    Text(
                        stringResource(if (state.tab == 0) R.string.follow_no_followers else R.string.follow_no_following),
                        style = VelnoTraTheme.typography.body,
                        color = colors.textSecondary,
                    )
                    // Shares onFindPeople with the header button, so both entry points lead to the
                    // same place.
                    TextLinkButton(stringResource(R.string.follow_sheet_find), actions.onFindPeople, underline = false)
                }
                else -> VelnoTraPanel(
                    modifier = Modifier.gutter(),
                    padding = PaddingValues(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.xs),
                ) {
                    // Row type follows the same tab test as the list choice: tab 0 draws
                    // FollowerRow, every other tab draws PersonRow.
                    list.forEach { ui ->
                        if (state.tab == 0) FollowerRow(ui, actions) else PersonRow(ui, actions)
                    }
                }
            }
        }
    }
}
