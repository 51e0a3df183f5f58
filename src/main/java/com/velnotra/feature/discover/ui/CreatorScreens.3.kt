package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.CreatorPage
import com.velnotra.model.discover.LinkKind

// Creator header (avatar, handle, name, bio and link row) and the helpers that
// pick an icon and a spoken label for each link kind.

private fun LazyListScope.creatorScreenItem(
    page: CreatorPage,
    actions: CreatorActions,
) {
    item {
        CreatorHeader(page, actions.onOpenLink, Modifier.gutter())
    }
}

/**
 * Centred column of avatar, handle, name, optional bio and optional links. Each link click passes
 * its URL to onOpenLink.
 */
@Composable
private fun CreatorHeader(
    page: CreatorPage,
    onOpenLink: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Brings textPrimary and textSecondary into scope for the texts below.
    with(VelnoTraTheme.colors) {
        Column(
            modifier = modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            CreatorAvatar(
                displayName = page.displayName,
                avatarUrl = page.avatarUrl,
                size = 120.dp,
            )
            Spacer(Modifier.height(VelnoTraTheme.spacing.lg))
            // The handle, not the display name, is marked as the heading for screen readers.
            Text(
                text = "@${page.handle}",
                style = VelnoTraTheme.typography.sheetTitle,
                color = textPrimary,
                modifier = Modifier.semantics { heading() },
            )
            Spacer(Modifier.height(VelnoTraTheme.spacing.xs))
            Text(
                text = page.displayName,
                style = VelnoTraTheme.typography.label,
                color = textSecondary,
            )
            // The spacer sits inside let so a null bio leaves no extra gap.
            page.bio?.let { bio ->
                Spacer(Modifier.height(VelnoTraTheme.spacing.md))
                Text(
                    text = bio,
                    style = VelnoTraTheme.typography.body,
                    color = textSecondary,
                    textAlign = TextAlign.Center,
                    maxLines = 5,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // With no links, both the row and its leading spacer are left out.
            if (page.links.isNotEmpty()) {
                Spacer(Modifier.height(VelnoTraTheme.spacing.lg))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                    verticalAlignment = Alignment.Top,
                ) {
                    page.links.forEach { link ->
                        val onLinkClick = remember(link, onOpenLink) { { onOpenLink(link.url) } }
                        LinkButton(link = link, displayName = page.displayName, onClick = onLinkClick)
                    }
                }
            }
        }
    }
}

// Unknown (null) kinds fall back to the generic web icon.
private fun LinkKind?.icon(): VelnoTraIconSpec = when (this) {
    LinkKind.YouTube -> VelnoTraIcons.BrandYoutube
    LinkKind.Instagram -> VelnoTraIcons.BrandInstagram
    LinkKind.TikTok -> VelnoTraIcons.BrandTiktok
    LinkKind.Facebook -> VelnoTraIcons.BrandFacebook
    // No else branch, so a new LinkKind fails to compile until it gets an icon here and a label in
    // spoken().
    LinkKind.Web, null -> VelnoTraIcons.Globe
}

// String resource read out for a link of this kind; null falls back to the web label.
private fun LinkKind?.spoken(): Int = when (this) {
    LinkKind.YouTube -> R.string.creator_link_youtube
    LinkKind.Instagram -> R.string.creator_link_instagram
    LinkKind.TikTok -> R.string.creator_link_tiktok
    LinkKind.Facebook -> R.string.creator_link_facebook
    LinkKind.Web, null -> R.string.creator_link_web
}
