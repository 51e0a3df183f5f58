package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.CuratedMenu
import com.velnotra.model.text.resolve
import com.velnotra.model.text.uiText

/**
 * A clickable panel card for a curated menu: a strip of up to three square recipe photos, the menu
 * title, and the recipe names as a caption. The content is merged into one node for screen readers
 * and described by a single spoken label built from the title and the recipe names.
 */
@Composable
fun MenuCard(
    menu: CuratedMenu,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // All recipe names joined by a middle dot; shown as the caption and read after the title.
    val recipeLine = menu.recipes.joinToString(separator = " \u00B7 ") { it.recipe.name }
    // With no recipes, recipeLine is empty and the label carries only the title.
    val spokenLabel = uiText(R.string.menu_card_spoken, menu.title, recipeLine).resolve()

    VelnoTraPanel(
        modifier = modifier,
        onClick = onClick,
        contentDescription = stringResource(R.string.menu_open),
    ) {
        // Merging makes the photos and both texts one screen-reader node. The node reads
        // spokenLabel rather than each child.
        Column(
            modifier = Modifier
                .padding(VelnoTraTheme.spacing.md)
                .semantics(mergeDescendants = true) { contentDescription = spokenLabel },
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        ) {
            // Up to three square photos; spacers keep the slots equal when the menu has fewer recipes.
            Row(
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
                verticalAlignment = Alignment.Top,
            ) {
                // Only the first three recipes get a photo. Any later recipes still appear in the
                // caption and the spoken label.
                menu.recipes.take(3).forEach { recipe ->
                    CuratedPhoto(
                        name = recipe.recipe.name,
                        imageUrl = recipe.recipe.imageUrl,
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(1f),
                        shape = VelnoTraTheme.shapes.row,
                    )
                }
                // Pads the row to three slots so each photo keeps a third of the width. With one
                // recipe, two spacers are added; with three or more, none.
                repeat(3 - menu.recipes.take(3).size) { Spacer(Modifier.weight(1f)) }
            }
            // The title is cut to one line on screen, but the spoken label still carries the full
            // title.
            Text(
                text = menu.title,
                style = ownDirection(VelnoTraTheme.typography.dishName),
                color = VelnoTraTheme.colors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The fixed min lines keeps a menu card's height constant whether its recipe names
            // wrap onto a second line or fit in one.
            Text(
                text = recipeLine,
                style = VelnoTraTheme.typography.caption,
                color = VelnoTraTheme.colors.textSecondary,
                maxLines = 2,
                minLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
