/*
 * Renders RecipeCookingCard three times in one row, once per state named here, so Starting,
 * Cooking and Failed can be compared side by side.
 */
package com.velnotra.designsystem.component.recipe

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Preview surface content showing [RecipeCookingCard] in each state. */
@Suppress("unused", "FunctionName")
internal val recipeCookingCardPreview: @Composable ColumnScope.() -> Unit = @Composable {
    // Each card has weight(1f) and the Row sets no spacing, so the three split the width into
    // equal thirds with no gap.
    Row {
        RecipeCookingCard(
            source = "From YouTube",
            state = RecipeCookingState.Starting,
            onClick = {},
            modifier = Modifier.weight(1f),
        )
        RecipeCookingCard(
            source = "From YouTube",
            state = RecipeCookingState.Cooking,
            onClick = {},
            modifier = Modifier.weight(1f),
        )
        RecipeCookingCard(
            source = "From your photo",
            state = RecipeCookingState.Failed,
            onClick = {},
            modifier = Modifier.weight(1f),
        )
    }
}
