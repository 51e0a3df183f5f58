package com.velnotra.feature.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.profile.FamilyInviteButton
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.feature.profile.R
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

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
        ScreenHeader(
            title = stringResource(R.string.follow_requests_title),
            onBack = actions.onBack,
        )
    }
    item {
        VelnoTraPanel(
            modifier = Modifier.gutter(),
            contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.lg),
        ) {
            // With no requests, the panel still shows, holding only this message. The loop below
            // then draws nothing.
            if (state.requests.isEmpty()) {
                Text(
                    text = stringResource(R.string.follow_no_requests),
                    modifier = Modifier.padding(vertical = VelnoTraTheme.spacing.lg),
                    color = colors.textSecondary,
                    style = VelnoTraTheme.typography.body,
                )
            }
            // Every request is composed inside this one lazy item, so the panel grows with the
            // full list rather than being laid out item by item.
            for (person in state.requests) {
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
                            // One line each for name and detail keeps rows from growing when text
                            // is long.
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
                        FamilyInviteButton(
                            stringResource(R.string.follow_accept),
                            { actions.onAccept(person.id) },
                            Modifier.weight(1f),
                            true,
                            icon = null,
                        )
                        // Both buttons take weight 1f, so they split the row width evenly whatever
                        // their labels say.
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
    // Copying the property into a local val lets the null check below smart-cast, and the item
    // lambda captures this same non-null value.
    val followBack = state.followBack
    // When there is no one to follow back, the nudge card is left out entirely.
    if (followBack != null) {
        item {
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
                // Only the first word of the name goes into the nudge, so "Ana Silva" becomes
                // "Ana". A name with no space is used whole.
                Text(
                    text = textResource(R.string.follow_back_nudge, followBack.name.substringBefore(' ')),
                    modifier = Modifier.weight(1f),
                    color = colors.textPrimary,
                    style = VelnoTraTheme.typography.caption,
                )
                FollowButton(
                    FollowAction.FollowBack,
                    { actions.onPersonAction(followBack.id) },
                    followBack.name,
                )
            }
        }
    }
}
