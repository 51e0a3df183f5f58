/*
 * Draws label/value pairs side by side on one rounded surface, each pair in its own equal-width
 * column. Thin vertical dividers sit between neighbouring columns. Each column is merged into one
 * accessibility node, spoken from a string resource built from the label and value.
 */
package com.velnotra.designsystem.component.recipe

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.R
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.text.textResource

@Composable
fun RecipeFigures(
    figures: List<Pair<String, String>>,
    modifier: Modifier = Modifier,
) {
    val c = VelnoTraTheme.colors
    // IntrinsicSize.Min bounds the row to its tallest column, so the fillMaxHeight dividers
    // stretch only that far.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .velnoTraSurface(color = c.surface, shape = VelnoTraTheme.shapes.row)
            .padding(vertical = VelnoTraTheme.spacing.md)
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // A divider goes only before the second and later pairs, so three figures get two
        // dividers. An empty list leaves just the padded surface.
        figures.forEachIndexed { i, (label, value) ->
            if (i > 0) {
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .fillMaxHeight()
                        .background(c.hairline)
                )
            }
            // The spoken text takes the label as given, not the uppercased form shown below.
            val spoken = textResource(R.string.recipe_figure_spoken, label, value)
            // Equal weights split the width left after the 1dp dividers evenly among the pairs.
            // Merging descendants makes a screen reader read the spoken text once instead of the
            // two Texts.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .semantics(mergeDescendants = true) { contentDescription = spoken },
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The value is held to one line.
                Text(
                    text = value,
                    style = VelnoTraTheme.typography.statValue,
                    color = c.textPrimary,
                    maxLines = 1,
                )
                // The label has no line limit, so it can wrap and make this column the tallest.
                Text(
                    text = label.uppercase(),
                    style = VelnoTraTheme.typography.statLabel,
                    color = c.textTertiary,
                )
            }
        }
    }
}
