package com.velnotra.feature.grocery.ui

import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.grocery.GroceryViewToggle
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.GroceryItem
import java.util.ArrayList

// Fade used when list items enter (after a short delay) and leave.
private val VIEW_FADE_IN: TweenSpec<Float> = tween(durationMillis = 220, delayMillis = 90)
private val VIEW_FADE_OUT = tween<Float>(durationMillis = 90)

/**
 * Shapes one piece of a card built from stacked rows: the first piece rounds its top corners,
 * the last its bottom ones, and every piece after the first draws a hairline along its top edge.
 */
@Composable
private fun Modifier.cardPiece(first: Boolean, last: Boolean): Modifier {
    val radius = VelnoTraTheme.radius.panel
    val shape = RoundedCornerShape(
        topStart = if (first) radius else 0.dp,
        topEnd = if (first) radius else 0.dp,
        bottomEnd = if (last) radius else 0.dp,
        bottomStart = if (last) radius else 0.dp,
    )
    val colors = VelnoTraTheme.colors
    val hairline = colors.hairline
    // Clipping before the background keeps the fill inside the rounded corners.
    val base = clip(shape).background(colors.surface)
    val divider = if (first) {
        Modifier
    } else {
        Modifier.drawWithContent {
            // Content is drawn first so the hairline sits on top of it.
            drawContent()
            drawRect(hairline, size = Size(size.width, 1.dp.toPx()))
        }
    }
    return base.then(divider)
}

/** The List / By-meal toggle; picking a segment reports the matching view to [GroceryActions.onViewChange]. */
@Composable
private fun ViewToggle(view: GroceryView, actions: GroceryActions, modifier: Modifier = Modifier) {
    val views = listOf(GroceryView.List, GroceryView.ByMeal)
    val labels = views.map { stringResource(it.label) }
    GroceryViewToggle(
        labels,
        views.indexOf(view).coerceAtLeast(0),
        { index: Int -> actions.onViewChange(views[index]) },
        modifier,
    )
}

/**
 * Groups the shown items by the meal that needs them. Each item lands in the first meal that lists it
 * and is not repeated; items that no meal lists form a trailing group with no label.
 */
private fun byMeal(state: GroceryUiState, shown: List<GroceryItem>): List<MealGroup> {
    // associateBy keeps the last item for a repeated key.
    val byKey = shown.associateBy { it.key }
    val placed = HashSet<String>()
    val groups = ArrayList<MealGroup>()
    for (need in state.meals) {
        val lines = need.rows
            .mapNotNull { row -> byKey[row.name]?.takeIf { placed.add(row.name) }?.let { MealLine(it, row.note) } }
        if (lines.isNotEmpty()) groups += MealGroup(need.dish.name, need.eyebrow, lines)
    }
    // Items no meal claimed keep their order from shown.
    val leftover = shown.filterNot { placed.contains(it.key) }
    if (leftover.isNotEmpty()) groups += MealGroup(null, null, leftover.map { MealLine(it, null) })
    return groups
}
