package com.velnotra.feature.discover.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.FeaturedCreator
import com.velnotra.model.text.pluralTextResource
import com.velnotra.model.text.textResource

// The CreatorBubble card: a tappable column with the creator's avatar, handle and cookbook count.
@Composable
fun CreatorBubble(
    creator: FeaturedCreator,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    avatarSize: Dp = 84.dp,
) {
    // recipeCount appears twice: first it picks the plural form, then it fills the count in the
    // sentence after displayName.
    val spoken = pluralTextResource(
        R.plurals.creator_bubble_spoken,
        creator.recipeCount,
        creator.displayName,
        creator.recipeCount,
    )
    // Tap target and accessibility node cover the whole column, so the avatar and both labels act
    // as one button.
    Column(
        modifier = modifier
            .clickable(
                onClickLabel = textResource(R.string.creator_open_page, creator.displayName),
                role = Role.Button,
                onClick = onClick,
            )
            .semantics(mergeDescendants = true) {
                // The merged node is announced with this one sentence in place of the separate
                // visible texts.
                contentDescription = spoken
            },
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CreatorAvatar(displayName = creator.displayName, avatarUrl = creator.avatarUrl, size = avatarSize)
        // The Spacer is itself a child, so the avatar-to-handle gap is xs + xxs + xs.
        Spacer(Modifier.height(VelnoTraTheme.spacing.xxs))
        Text(
            text = "@${creator.handle}",
            style = VelnoTraTheme.typography.cardTitle,
            color = VelnoTraTheme.colors.textPrimary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The first recipeCount picks the plural form and the second is the displayed number.
        Text(
            text = pluralStringResource(R.plurals.creator_cookbook_count, creator.recipeCount, creator.recipeCount),
            style = VelnoTraTheme.typography.caption,
            color = VelnoTraTheme.colors.textSecondary,
            maxLines = 1,
        )
    }
}
