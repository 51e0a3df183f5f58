/*
 * Builds preview content for the recipe components out of three column-scoped composable lambdas.
 * recipeCardsPreview is the outer one: it lays out two rows of equally weighted cards, then passes
 * recipeRowsPanel and archivedRowsPanel to VelnoTraPanel as content, the second in the Soft tone.
 * The panel lambdas are handed over as values, not called here. All painters are null and all
 * callbacks are empty lambdas.
 */
package com.velnotra.designsystem.component.recipe

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.PanelTone

/** Panel content with recipe, ingredient and step rows. */
@Suppress("unused", "FunctionName")
internal val recipeRowsPanel: @Composable ColumnScope.() -> Unit = @Composable {
    // The Added action carries an undo callback and the next row's Add action carries an add
    // callback, so both action variants appear in one panel.
    RecipeRow(
        name = "Bhel puri",
        detail = "Added to Snacks",
        painter = null,
        action = RecipeRowAction.Added(
            onUndo = {},
        ),
    )
    RecipeRow(
        name = "Masala chai",
        detail = "Prepared last week, on Tuesday",
        painter = null,
        action = RecipeRowAction.Add(
            onAdd = {},
        ),
    )
    IngredientRow(
        quantity = "250 g",
        name = "Paneer, in 3 cm cubes",
    )
    StepRow(
        number = 1,
        text = "Whisk the curd with chilli powder, garam masala, lemon juice and salt.",
    )
    // Step numbers are passed in, not counted from position, so this row shows 3 right after step
    // 1; only this step sets highlighted.
    StepRow(
        number = 3,
        text = "Describe the next step",
        highlighted = true,
    )
}

/** Soft panel content with an ingredient group and archived recipe rows. */
@Suppress("unused", "FunctionName")
internal val archivedRowsPanel: @Composable ColumnScope.() -> Unit = @Composable {
    IngredientGroupHeader(
        title = "For the gravy",
    )
    IngredientRow(
        quantity = "2 tbsp",
        name = "Butter",
    )
    ArchivedRecipeRow(
        name = "Egg curry",
        categories = "Indian",
        painter = null,
        onRestore = {},
        fineText = "By you in August",
    )
    // fineText is left out here, so this row uses the parameter's default, unlike the row above.
    ArchivedRecipeRow(
        name = "Sabudana khichdi",
        categories = "Breakfast",
        painter = null,
        onRestore = {},
    )
}

/** Preview surface content for the recipe tiles, library cards and row panels. */
@Suppress("unused", "FunctionName")
internal val recipeCardsPreview: @Composable ColumnScope.() -> Unit = @Composable {
    // With spacedBy(12.dp) and weight(1f) on both children, each card takes half of the width left
    // after the 12 dp gap.
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        RecipeTile(
            name = "Rajma chawal",
            level = "Easy",
            painter = null,
            onClick = {},
            modifier = Modifier.weight(1f),
        )
        RecipeTile(
            name = "Paneer tikka",
            level = "Medium",
            painter = null,
            onClick = {},
            modifier = Modifier.weight(1f),
        )
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        RecipeLibraryCard(
            name = "Masala dosa",
            line = "40 min · South Indian",
            painter = null,
            onClick = {},
            modifier = Modifier.weight(1f),
        )
        RecipeLibraryCard(
            name = "Mackerel fish curry",
            line = "Mangalorean",
            painter = null,
            onClick = {},
            modifier = Modifier.weight(1f),
        )
    }
    VelnoTraPanel(
        content = recipeRowsPanel,
    )
    // Only this panel sets a tone; the one above takes VelnoTraPanel's default.
    VelnoTraPanel(
        tone = PanelTone.Soft,
        content = archivedRowsPanel,
    )
}
