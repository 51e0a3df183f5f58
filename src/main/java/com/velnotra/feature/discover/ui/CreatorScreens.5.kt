package com.velnotra.feature.discover.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.Cookbook
import com.velnotra.model.discover.CuratedRecipeCard
import com.velnotra.model.text.pluralTextResource

private val CookbookWidth = 200.dp

/**
 * A fixed-width cookbook card: a mosaic of the given recipe photos plus the
 * book title and a recipe count. Tapping the card invokes [onClick].
 */
@Composable
private fun CookbookCard(
    cookbook: Cookbook,
    recipes: List<CuratedRecipeCard>,
    onClick: () -> Unit,
) {
    // Uses the full book size, not recipes.size, so the count stays correct when only some photos
    // are passed for the mosaic.
    val count = cookbook.recipes.size
    // The first count picks the plural form and the second fills the placeholder.
    val spoken = pluralTextResource(
        R.plurals.creator_cookbook_spoken, count, cookbook.title, count
    )
    val openLabel = stringResource(R.string.creator_cookbook_open)
    // mergeDescendants with one contentDescription makes screen readers announce the card once,
    // not the title and count separately.
    Column(
        modifier = Modifier
            .width(CookbookWidth)
            .clickable(
                onClickLabel = openLabel,
                role = Role.Button,
                onClick = { onClick() },
            )
            .semantics(mergeDescendants = true) { contentDescription = spoken },
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
    ) {
        // Mosaic: first photo on top, the remaining photos in a row below,
        // separated by thin gaps.
        Column(
            modifier = Modifier.clip(VelnoTraTheme.shapes.card),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // recipes must not be empty. With one recipe, the row below is left empty.
            CuratedPhoto(
                name = recipes[0].name,
                imageUrl = recipes[0].imageUrl,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.6f),
                shape = RectangleShape,
            )
            // weight(1f) splits the 200dp width evenly. Three photos with two 2dp gaps give about
            // 65.3dp each, about 59.4dp tall.
            Row(
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.Top,
            ) {
                recipes.drop(1).forEach { recipe ->
                    CuratedPhoto(
                        name = recipe.name,
                        imageUrl = recipe.imageUrl,
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(1.1f),
                        shape = RectangleShape,
                    )
                }
            }
        }
        Column(
            modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xs),
            verticalArrangement = Arrangement.Top,
        ) {
            // The card width is fixed, so long titles are cut to one line.
            Text(
                text = cookbook.title,
                style = VelnoTraTheme.typography.dishName,
                color = VelnoTraTheme.colors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = pluralStringResource(R.plurals.creator_cookbook_count, count, count),
                style = VelnoTraTheme.typography.caption,
                color = VelnoTraTheme.colors.textSecondary,
            )
        }
    }
}
