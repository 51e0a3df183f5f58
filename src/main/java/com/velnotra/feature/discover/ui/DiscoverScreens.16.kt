package com.velnotra.feature.discover.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.domain.recipe.RecipeForms
import com.velnotra.feature.discover.R
import com.velnotra.model.meal.RecipePartBlock
import kotlin.collections.listOfNotNull

/**
 * One part of a recipe: a numbered header with the part's title, then its ingredients and its
 * steps, each in its own panel.
 */
@Composable
private fun RecipePartBlockView(
    block: RecipePartBlock,
    index: Int,
    modifier: Modifier = Modifier,
    doneSteps: Map<Int, String> = emptyMap(),
    attemptedCount: Int = 0,
    onStepClick: (Int) -> Unit = {},
) {
    val colors = VelnoTraTheme.colors
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
    ) {
        // Numbered part header.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "${index + 1}",
                modifier = Modifier
                    .clip(CircleShape)
                    .background(colors.accentTint)
                    .padding(
                        horizontal = VelnoTraTheme.spacing.sm,
                        vertical = VelnoTraTheme.spacing.xxs,
                    ),
                color = colors.accentText,
                style = VelnoTraTheme.typography.captionStrong,
            )
            Spacer(Modifier.width(VelnoTraTheme.spacing.md))
            // An untitled first part gets the untitled label, and any later untitled part gets the
            // method label.
            Text(
                text = block.title ?: stringResource(
                    if (index == 0) R.string.part_untitled
                    else R.string.part_method,
                ),
                modifier = Modifier.semantics { heading() },
                color = colors.textPrimary,
                style = VelnoTraTheme.typography.sectionHeading,
            )
        }

        if (block.ingredients.isNotEmpty()) {
            // The size is passed twice: once to pick the plural form and once as the format
            // argument.
            PartLabel(pluralStringResource(R.plurals.part_ingredients_count, block.ingredients.size, block.ingredients.size))
            VelnoTraPanel {
                Column(
                    modifier = Modifier.padding(vertical = VelnoTraTheme.spacing.xs),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Dividers go between rows, never above the first one.
                    block.ingredients.forEachIndexed { i, ing ->
                        if (i > 0) RowDivider()
                        val qty = RecipeForms.pretty(ing.quantity)
                        // A blank quantity and a null unit are both dropped. "2" with "cups" gives
                        // "2 cups", and a blank quantity with no unit gives "".
                        val amount = listOfNotNull(qty.takeIf(String::isNotEmpty), ing.unit).joinToString(" ")
                        CuratedIngredientRow(amount, ing.name)
                    }
                }
            }
        }

        if (block.steps.isNotEmpty()) {
            PartLabel(pluralStringResource(R.plurals.part_method_count, block.steps.size, block.steps.size))
            VelnoTraPanel {
                Column(
                    modifier = Modifier.padding(vertical = VelnoTraTheme.spacing.xs),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    block.steps.forEachIndexed { i, step ->
                        if (i > 0) RowDivider()
                        // doneSteps is keyed by the step's own number, not its position in the
                        // list. This is null when that step has no recorded attempt.
                        val attempt = doneSteps[step.number]
                        // Computed per step but depends only on doneSteps and attemptedCount, so
                        // every row gets the same value. It is true when at least one step is done
                        // and the done count reaches attemptedCount. For example, 2 done out of 3
                        // attempted gives false, and 3 out of 3 gives true. With the default
                        // attemptedCount of 0, any non-empty doneSteps gives true.
                        val allDone = doneSteps.isNotEmpty() && doneSteps.size >= attemptedCount
                        // The click lambda is remembered on onStepClick and step, so rows keep the
                        // same instance across recompositions until either changes.
                        CuratedStepRow(
                            number = step.number,
                            text = step.text,
                            practicedAttempt = attempt,
                            allDone = allDone,
                            onClick = remember(onStepClick, step) { { onStepClick(step.number) } },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun RowDivider() {
    val light = LocalVelnoTraPalette.current.contentLight
    // Padding comes after height and before background, so the line is drawn inset by md on each
    // side while the full width is still measured.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(VelnoTraTheme.strokes.hairline)
            .padding(horizontal = VelnoTraTheme.spacing.md)
            .background(light),
    )
}

@Composable
private fun androidx.compose.foundation.layout.ColumnScope.CuratedTabs(
    active: RecipeLearnTab,
    parts: List<RecipePartBlock>,
    onSelect: (RecipeLearnTab) -> Unit,
) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier = Modifier
            .padding(horizontal = VelnoTraTheme.spacing.screenGutter)
            .clip(VelnoTraTheme.shapes.pill)
            .background(colors.surface1)
            .border(VelnoTraTheme.strokes.hairline, colors.divider, VelnoTraTheme.shapes.pill)
            .padding(horizontal = VelnoTraTheme.spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
    ) {
        PillTab(RecipeLearnTab.OVERVIEW, active == RecipeLearnTab.OVERVIEW, null) { onSelect(RecipeLearnTab.OVERVIEW) }
        PillTab(RecipeLearnTab.MOVES, active == RecipeLearnTab.MOVES, null) { onSelect(RecipeLearnTab.MOVES) }
        // Part tabs appear only when there is more than one part. An untitled part is labelled
        // with its 1-based position.
        if (parts.size > 1) parts.forEachIndexed { i, p ->
            PillTab(RecipeLearnTab.PART_SECTION, active == RecipeLearnTab.PART_SECTION, p.title ?: "Part ${i + 1}") { onSelect(RecipeLearnTab.PART_SECTION) }
        }
        PillTab(RecipeLearnTab.NUTRITION, active == RecipeLearnTab.NUTRITION, null) { onSelect(RecipeLearnTab.NUTRITION) }
    }
}

@Composable
private fun PillTab(tab: RecipeLearnTab, selected: Boolean, title: String?, onClick: () -> Unit) {
    val colors = VelnoTraTheme.colors
    val bg =
        if (selected) {
            colors.accent
        } else {
            colors.surface1
        }
    val fg =
        if (selected) {
            Color.White
        } else {
            colors.textPrimary
        }
    // Clip comes before background and clickable so the fill and the touch ripple follow the pill
    // shape. Padding comes after clickable, so the whole padded area takes taps.
    Box(
        modifier = Modifier
            .clip(VelnoTraTheme.shapes.pill)
            .background(bg)
            .clickable(onClick = onClick)
            .padding(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.sm),
        contentAlignment = Alignment.Center,
    ) {
        Text(title ?: tabLabel(tab), color = fg, style = VelnoTraTheme.typography.captionStrong)
    }
}

private fun tabLabel(tab: RecipeLearnTab): String = when (tab) {
    RecipeLearnTab.OVERVIEW -> "Overview"
    RecipeLearnTab.MOVES -> "Moves"
    RecipeLearnTab.NUTRITION -> "Nutrition"
    // Resolved at the tab row level (part.title ?: "Part N") before tabLabel is called; the
    // exhaustive `when` still needs an arm, so fall through to a generic label here.
    RecipeLearnTab.PART_SECTION -> "Part"
}

@Composable
private fun PartLabel(text: String) {
    Text(
        text = text,
        color = VelnoTraTheme.colors.textSecondary,
        style = VelnoTraTheme.typography.captionStrong,
        modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xs),
    )
}

/** Capitalises the first letter of an ingredient name. */
internal fun ingredientDisplayName(rawName: String): String {
    // Only a lowercase first character changes, so "olive oil" becomes "Olive oil". An empty name
    // is returned unchanged.
    return rawName.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
}
