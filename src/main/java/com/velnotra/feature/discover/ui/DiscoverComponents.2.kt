package com.velnotra.feature.discover.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.CuratedRecipeCard
import com.velnotra.model.text.ListStyle
import com.velnotra.model.text.labelText
import com.velnotra.model.text.namesText
import com.velnotra.model.text.resolve

/**
 * A read-only curated recipe card. Big photo, constant-height text block,
 * no avatar.
 */
@Composable
internal fun CuratedRecipeCardView(
    card: CuratedRecipeCard,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Reused for the spoken description and the visible caption; a null creator drops out of desc,
    // and the caption shows an empty string with the line still laid out.
    val creatorLine = card.creator?.let { creator -> byline(creator) }
    // Non-positive view counts get no label.
    val viewsLabel = card.views.takeIf { it > 0 }?.let { views -> viewsLabel(views).resolve() }
    // List order is spoken order; listOfNotNull drops the absent diet, video, creator and views
    // entries, so no empty commas appear.
    val desc = namesText(
        listOfNotNull(
            card.name,
            // The diet's own label.
            card.diet?.labelText?.resolve(),
            // Mentioned only when the recipe has a video.
            stringResource(R.string.card_video_recipe).takeIf { card.hasVideo },
            creatorLine,
            viewsLabel,
        ),
        ListStyle.Commas,
    ).resolve()
    // Announced as the click action, apart from desc, which names the card itself.
    val openDesc = stringResource(R.string.card_open_recipe)

    // Order matters: padding comes after clickable, so the inner margin still takes taps, and the
    // merged semantics make the whole card one accessibility node read as desc.
    Column(
        modifier = modifier
            .velnoTraSurface(
                color = VelnoTraTheme.colors.surface,
                shape = VelnoTraTheme.shapes.card,
                elevation = VelnoTraTheme.elevation.soft,
            )
            .clickable(onClickLabel = openDesc, role = Role.Button, onClick = onClick)
            .semantics(mergeDescendants = true) { contentDescription = desc }
            .padding(VelnoTraTheme.spacing.sm),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
    ) {
        // Square photo — a shape that doesn't depend on the photo's aspect, so
        // every card comes out the same height.
        Box {
            CuratedPhoto(
                card.name,
                card.imageUrl,
                Modifier.fillMaxWidth().aspectRatio(1f),
            )
            // Marks that the recipe has a video; it plays nothing here.
            if (card.hasVideo) {
                // Aligned before padding, so the badge sits inset from the top end corner, which
                // moves to the left in right-to-left layouts.
                VideoBadge(modifier = Modifier.align(Alignment.TopEnd).padding(VelnoTraTheme.spacing.sm))
            }
        }

        // Text block: fixed line counts keep its height constant.
        Column(
            modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xs)
                .padding(bottom = VelnoTraTheme.spacing.xs),
        ) {
            // Creator line, clipped to one line with an ellipsis.
            Text(
                text = creatorLine.orEmpty(),
                style = VelnoTraTheme.typography.caption,
                color = VelnoTraTheme.colors.textSecondary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Exactly two lines, always.
            Text(
                text = card.name,
                style = ownDirection(VelnoTraTheme.typography.dishName),
                color = VelnoTraTheme.colors.textPrimary,
                maxLines = 2,
                minLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = VelnoTraTheme.spacing.xxs),
            )
            // Views on the inline start, the diet mark on the end.
            Row(
                modifier = Modifier.padding(top = VelnoTraTheme.spacing.xxs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weighted so a long view count ellipsizes instead of pushing
                // the mark off-card.
                Text(
                    text = viewsLabel.orEmpty(),
                    style = VelnoTraTheme.typography.caption,
                    color = VelnoTraTheme.colors.textSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                // Left unweighted, so the Row measures it before the weighted views text and it
                // always keeps its full width.
                DietMark(card.diet, modifier = Modifier.padding(start = VelnoTraTheme.spacing.xs))
            }
        }
    }
}
