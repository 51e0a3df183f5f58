/*
 * Renders the sections of the design-system catalogue. CatalogEntry pairs a preview composable
 * with a name, group and label. Each internal composable below draws one section: either a grid of
 * theme tokens or a container holding sample content built elsewhere. Every section reads
 * VelnoTraTheme during composition, so it shows whichever theme is provided above it, and Group
 * puts a section under its eyebrow title. None of these sections takes input or remembers state.
 */
package com.velnotra.designsystem.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.chip.ComposableSingletonsChips
import com.velnotra.designsystem.component.feedback.ComposableSingletons_NoticeKt
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.grocery.ComposableSingletonsGroceryKt
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraShadow
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.token.ShadowSpec

/** One screen of a feature's design catalogue: a named preview under its group and label. */
data class CatalogEntry(
    val name: String,
    val group: String,
    val label: String,
    val content: @Composable () -> Unit,
)

/** A titled block of the gallery. */
@Composable
internal fun Group(title: String, content: @Composable () -> Unit) {
    /**
     * Gutter padding goes on the sides and md above and below; the eyebrow title and the content
     * follow in that order, sm apart.
     */
    Column(
        Modifier.padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.md),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
    ) {
        Eyebrow(title)
        content()
    }
}

/**
 * Draws a 44 dp tile of the given colour on the row shape, outlined in the hairline colour so a
 * swatch matching the surface behind it still shows its edge, with the token name in fine type
 * beneath.
 */
@Composable
private fun Swatch(name: String, color: Color) {
    Column(Modifier.padding(VelnoTraTheme.spacing.xs)) {
        Box(Modifier.size(44.dp).velnoTraSurface(color, VelnoTraTheme.shapes.row, borderColor = VelnoTraTheme.colors.hairline))
        Text(name, style = VelnoTraTheme.typography.fine, color = VelnoTraTheme.colors.textSecondary)
    }
}

@Composable
internal fun ColourTokens() {
    val c = VelnoTraTheme.colors
    FlowRow {
        // Each pair is a token name and its colour, and FlowRow wraps the swatches onto as many
        // lines as the width needs; the proposal entry shows only that palette's accent.
        listOf(
            "background" to c.background, "surface" to c.surface, "surfaceSoft" to c.surfaceSoft,
            "textPrimary" to c.textPrimary, "textSecondary" to c.textSecondary, "accent" to c.accent,
            "accentSoft" to c.accentSoft, "accentTint" to c.accentTint, "attention" to c.attention,
            "danger" to c.danger, "proposal" to c.proposal.accent, "brand" to c.brand,
        ).forEach { (name, color) -> Swatch(name, color) }
    }
}

@Composable
internal fun TypeTokens() {
    val t = VelnoTraTheme.typography
    Column {
        // Each token name is drawn in the style it names, so the label is its own specimen; all
        // share textPrimary so only the style differs.
        listOf<Pair<String, TextStyle>>(
            "screenTitle" to t.screenTitle, "sheetTitle" to t.sheetTitle, "dishDisplay" to t.dishDisplay,
            "sectionHeading" to t.sectionHeading, "dishName" to t.dishName, "cardTitle" to t.cardTitle,
            "body" to t.body, "label" to t.label, "caption" to t.caption, "eyebrow" to t.eyebrow, "hand" to t.hand,
        ).forEach { (name, style) -> Text(name, style = style, color = VelnoTraTheme.colors.textPrimary) }
    }
}

@Composable
private fun ShapeSample(label: String, radius: Dp, shadow: ShadowSpec?) {
    // The shadow and the fill share this one shape, so both follow the same corners.
    val shape = androidx.compose.foundation.shape.RoundedCornerShape(radius)
    Column(Modifier.padding(VelnoTraTheme.spacing.sm)) {
        // The shadow modifier comes before the surface, so it is drawn beneath the 56 dp fill.
        Box(Modifier.size(56.dp).velnoTraShadow(shadow, shape).velnoTraSurface(VelnoTraTheme.colors.surface, shape))
        Text(label, style = VelnoTraTheme.typography.fine, color = VelnoTraTheme.colors.textSecondary)
    }
}

@Composable
internal fun ShapeTokens() {
    val r = VelnoTraTheme.radius
    val e = VelnoTraTheme.elevation
    Column {
        Row(horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs)) {
            // This first row is a spacing ruler: accent-soft squares whose side is each listed
            // spacing step, xs apart.
            listOf(VelnoTraTheme.spacing.xs, VelnoTraTheme.spacing.sm, VelnoTraTheme.spacing.md, VelnoTraTheme.spacing.lg, VelnoTraTheme.spacing.xxl)
                .forEach { Box(Modifier.size(it).background(VelnoTraTheme.colors.accentSoft)) }
        }
        // Each sample pairs one corner radius with one elevation, labelled as radius · elevation.
        FlowRow {
            ShapeSample("panel · card", r.panel, e.card)
            ShapeSample("block · soft", r.block, e.soft)
            ShapeSample("row · float", r.row, e.float)
            ShapeSample("field · lift", r.field, e.lift)
        }
    }
}

/**
 * IconGrid, Profile and Proposals each hand a prebuilt content value to a single VelnoTraPanel;
 * these functions only choose the container.
 */
@Composable
internal fun IconGrid() = VelnoTraPanel(content = iconPanel)

/**
 * The chip samples come from a lambda on ComposableSingletonsChips invoked with this ColumnScope,
 * so they stack inside the column.
 */
@Composable
internal fun Chips() = Column { ComposableSingletonsChips.`lambda-369935883`(this) }

/**
 * The button samples wrap across lines, xs apart horizontally.
 */
@Composable
internal fun Forms() = FlowRow(horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs), content = buttonFlowItems)

@Composable
internal fun Feedback() = Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
    // The notice sample comes first, then the empty-recipes sample, then the two rings side by
    // side lg apart; the column spaces these three rows sm apart.
    ComposableSingletons_NoticeKt.`lambda-1`(this)
    emptyRecipes()
    Row(horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg)) {
        ringNine()
        ringMeals()
    }
}

@Composable
internal fun Meals() = VelnoTraPanel {
    reactionBar()
    plannedDish()
    suggestionRow()
    // The two todayMenuRows calls differ only in their first argument, 0 then 1, with the same
    // second argument, 2.
    todayMenuRows(0, 2)
    todayMenuRows(1, 2)
}

/**
 * A full-width column holds the ingredient panel above the recipes sheet, each in its own panel,
 * sm apart.
 */
@Composable
internal fun Recipes() = Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
    VelnoTraPanel(content = ingredientPanel)
    VelnoTraPanel(content = recipesSheet)
}

/**
 * The grocery samples come from a lambda on ComposableSingletonsGroceryKt invoked with this
 * ColumnScope.
 */
@Composable
internal fun Grocery() = Column { ComposableSingletonsGroceryKt.`lambda-1514618310`(this) }

@Composable
internal fun Profile() = VelnoTraPanel(content = familyPanel)

@Composable
internal fun Proposals() = VelnoTraPanel(content = rulesPanel)
