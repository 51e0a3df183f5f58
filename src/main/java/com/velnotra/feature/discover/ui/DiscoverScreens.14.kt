package com.velnotra.feature.discover.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.recipe.IngredientAmount
import com.velnotra.designsystem.component.recipe.ingredientName
import com.velnotra.designsystem.theme.VelnoTraTheme

@Composable
private fun RowDivider() {
    Box(
        Modifier
            .padding(horizontal = VelnoTraTheme.spacing.cardPadding)
            .fillMaxWidth()
            .height(1.dp)
            .background(VelnoTraTheme.colors.hairline),
    )
}

/** Ingredient row that starts with the amount. */
@Composable
private fun CuratedIngredientRow(quantity: String, line: String) {
    val colors = VelnoTraTheme.colors
    // The line holds the ingredient and an optional detail, separated by " · ".
    val parts = line.split(" · ", limit = 2)
    // Merging descendants makes screen readers announce the amount, name and detail as one item.
    Row(
        Modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = true) {}
            .padding(horizontal = VelnoTraTheme.spacing.cardPadding, vertical = VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.Top,
    ) {
        // split always returns at least one element, so parts[0] exists even without a separator.
        // The fixed 80dp width keeps names aligned across rows.
        IngredientAmount(quantity = quantity, category = parts[0], modifier = Modifier.width(80.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs)) {
            Text(
                ingredientName(parts[0]),
                style = VelnoTraTheme.typography.body,
                color = colors.textPrimary,
            )
            // No separator means no caption line.
            parts.getOrNull(1)?.let {
                Text(it, style = VelnoTraTheme.typography.caption, color = colors.textTertiary)
            }
        }
    }
}
