package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.model.text.textResource

@Composable
private fun ReceivedRow(cards: List<ReceivedCard>, onOpenCard: (String) -> Unit) {
    val c = VelnoTraTheme.colors
    Column(
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
    ) {
        Text(
            stringResource(R.string.recipes_received_title),
            modifier = Modifier
                .gutter()
                .padding(horizontal = VelnoTraTheme.spacing.xs),
            color = c.textPrimary,
            style = VelnoTraTheme.typography.sectionHeading,
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = VelnoTraTheme.spacing.gutter),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        ) {
            // Every card is composed at once, with no lazy loading. An empty list still shows the
            // heading above an empty row.
            for (rec in cards) {
                Column(
                    modifier = Modifier
                        .width(148.dp)
                        .clip(VelnoTraTheme.shapes.block)
                        .background(c.surface)
                        .clickable(role = Role.Button) { onOpenCard(rec.id) }
                        .padding(VelnoTraTheme.spacing.sm),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
                ) {
                    // The Box overlays the badge on the image's top-start corner.
                    Box {
                        AsyncImage(
                            model = rec.imageUrl,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1f)
                                .clip(VelnoTraTheme.shapes.row)
                                .background(c.surfaceSoft),
                            contentScale = ContentScale.Crop,
                        )
                        if (rec.isNew) {
                            Text(
                                stringResource(R.string.recipes_received_new),
                                color = c.onAccent,
                                style = VelnoTraTheme.typography.captionStrong,
                                modifier = Modifier
                                    .padding(VelnoTraTheme.spacing.xs)
                                    .clip(CircleShape)
                                    .background(c.accent)
                                    .padding(horizontal = VelnoTraTheme.spacing.sm, vertical = 2.dp),
                            )
                        }
                    }
                    Text(
                        rec.name,
                        color = c.textPrimary,
                        style = VelnoTraTheme.typography.dishName,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        textResource(R.string.recipes_received_from, rec.from),
                        color = c.textSecondary,
                        style = VelnoTraTheme.typography.caption,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}
