package com.velnotra.feature.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.feature.profile.R

// Content of the follow card: the heading, the follower and following counts and,
// when requests are pending, a line showing how many are waiting.
@Composable
private fun ColumnScope.FollowCardContent(
    pendingCount: Int,
    colors: VelnoTraColors,
    followersCount: Int,
    followingCount: Int,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight lets the text column take the leftover width, which keeps the chevron at the
        // row's end.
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
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = VelnoTraTheme.spacing.md),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.Top,
    ) {
        // Equal weights give both tiles half the row, whatever the number of digits.
        CountTile(count = followersCount, label = R.plurals.follow_stat_followers, modifier = Modifier.weight(1f))
        CountTile(count = followingCount, label = R.plurals.follow_stat_following, modifier = Modifier.weight(1f))
    }
    // A count of zero or below leaves out the requests row entirely.
    if (pendingCount > 0) {
        // Modifier order matters here: the first padding is outer spacing, clip comes before
        // background so the tint fills only the pill shape (50 percent corners), and the last
        // padding sits inside the tint.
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
            Text(
                text = pluralStringResource(R.plurals.follow_requests_waiting, pendingCount, pendingCount),
                style = VelnoTraTheme.typography.captionStrong,
                color = colors.accentText,
            )
        }
    }
}
