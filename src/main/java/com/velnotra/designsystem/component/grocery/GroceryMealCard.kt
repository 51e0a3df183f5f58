/*
 * Renders a panel card for one meal on a grocery list. It shows a header row with the dish plate,
 * an eyebrow label, the dish name and a status tag, then one caller-drawn row per item. The card
 * is generic over the item type: it only lays out and orders the content, and the `row` lambda
 * decides how each item looks. A preview renders it with three plain text items.
 */
package com.velnotra.designsystem.component.grocery

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.chip.Tag
import com.velnotra.designsystem.component.chip.TagTone
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme

/**
 * Stateless: `mealsLeft` alone picks the tag, `items` render in list order, and `painter` goes to
 * DishPlate unchanged, null included.
 */
@Composable
fun <T> GroceryMealCard(
    eyebrow: String,
    dishName: String,
    painter: Painter?,
    mealsLeft: Int,
    items: List<T>,
    modifier: Modifier = Modifier,
    row: @Composable (T) -> Unit,
) {
    VelnoTraPanel(modifier = modifier) {
        // `mergeDescendants` with `heading()` makes accessibility services read the plate,
        // eyebrow, name and tag as a single heading node. The top padding is one dp larger than
        // the bottom padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .semantics(mergeDescendants = true) { heading() }
                .padding(
                    start = VelnoTraTheme.spacing.lg,
                    end = VelnoTraTheme.spacing.lg,
                    top = VelnoTraTheme.spacing.md + 1.dp,
                    bottom = VelnoTraTheme.spacing.md,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DishPlate(
                painter = painter,
                dishName = dishName,
                size = VelnoTraTheme.sizes.plateRow,
            )
            Spacer(modifier = Modifier.width(VelnoTraTheme.spacing.md + 1.dp))
            // `weight(1f)` gives the text column whatever width is left after the plate, the
            // spacers and the tag. A long dish name therefore narrows the column instead of
            // pushing the tag out.
            Column(modifier = Modifier.weight(1f)) {
                Eyebrow(text = eyebrow, color = VelnoTraTheme.colors.accentText)
                Text(
                    text = dishName,
                    style = VelnoTraTheme.typography.dishName,
                    color = VelnoTraTheme.colors.textPrimary,
                    modifier = Modifier.padding(top = VelnoTraTheme.spacing.xxs),
                )
            }
            Spacer(modifier = Modifier.width(VelnoTraTheme.spacing.sm))
            // Only a count of exactly zero shows the neutral ready tag with a check icon; every
            // other value takes the accent plural branch.
            if (mealsLeft == 0) {
                Tag(
                    text = stringResource(R.string.control_meal_ready),
                    tone = TagTone.Neutral,
                    leadingIcon = VelnoTraIcons.check,
                )
            } else {
                // `mealsLeft` is passed twice. The first picks the plural form and the second
                // fills the format argument, so for 3 the locale's form for 3 is chosen and "3" is
                // inserted.
                Tag(
                    text = pluralStringResource(R.plurals.control_meal_left, mealsLeft, mealsLeft),
                    tone = TagTone.Accent,
                )
            }
        }
        // The divider comes before each row, which separates the header from the first item and
        // leaves no divider after the last. An empty list draws nothing below the header.
        items.forEach { item ->
            VelnoTraDivider()
            row(item)
        }
    }
}

@VelnoTraPreviews
@Composable
private fun GroceryMealCardPreview() {
    PreviewSurface {
        // The preview uses `mealsLeft = 1` so the accent plural tag appears. A solid
        // `ColorPainter` takes the place of a dish image.
        GroceryMealCard(
            eyebrow = "مرجع · ٤ وجبات",
            dishName = "حواوشي",
            painter = ColorPainter(Color(0xFF8A5A2A)),
            mealsLeft = 1,
            items = listOf("كاري", "فلفل", "ثوم"),
        ) { ingredient ->
            Text(
                text = ingredient,
                style = VelnoTraTheme.typography.body,
                color = VelnoTraTheme.colors.textPrimary,
                modifier = Modifier.padding(
                    horizontal = VelnoTraTheme.spacing.lg,
                    vertical = VelnoTraTheme.spacing.sm + 2.dp,
                ),
            )
        }
    }
}
