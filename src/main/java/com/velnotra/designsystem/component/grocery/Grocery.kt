/*
 * Draws the grocery list's building blocks: item rows with a buy check, aisle, group and meal
 * headings, a progress card, a pill button and a segmented view switch. All of them are stateless
 * except GroceryViewToggle. That switch remembers each segment's measured position and width and
 * moves one shared pill to the selected segment. The aisle, group and meal headings each merge
 * their children into one heading node, so screen readers announce them as a unit.
 */
package com.velnotra.designsystem.component.grocery

import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.IntOffset
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.theme.velnoTraSurface
import kotlin.math.roundToInt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.feedback.LinearProgress
import com.velnotra.designsystem.component.form.RoundCheck
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.theme.VelnoTraTheme

/**
 * One grocery line: a round check that buys or unbuys it, the [name] (struck through once
 * bought), the meta line ([usedInLabel] + [listName], then [metaExtra]) and an optional [note];
 * [trailing] holds the amount control. A tap on the text calls [onClick], else [onOpen]. Items the
 * family always has in ([isAlwaysHave]) read quieter.
 */
@Composable
fun GroceryItemRow(
    name: String,
    listName: String?,
    metaExtra: String,
    isBought: Boolean,
    onBoughtChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    isAlwaysHave: Boolean = false,
    onOpen: (() -> Unit)? = null,
    note: String? = null,
    onClick: (() -> Unit)? = null,
    usedInLabel: String? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    val colors = VelnoTraTheme.colors
    val spacing = VelnoTraTheme.spacing
    // Example: with both onOpen and onClick set, a tap opens the line and a long press calls
    // onClick. With only onClick, a tap calls it and there is no long press, because takeIf yields
    // null. With neither, the text is not clickable.
    val tap = onOpen ?: onClick
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = spacing.sm),
        horizontalArrangement = Arrangement.spacedBy(spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The toggle sits on the check alone, so the checkbox role and state live there and not on
        // the text's tap target; onBoughtChange receives the flipped value, false when the line
        // was bought.
        RoundCheck(
            checked = isBought,
            modifier = Modifier.toggleable(value = isBought, role = Role.Checkbox, onValueChange = onBoughtChange),
        )
        // weight(1f) gives the text column all the width left after the check and trailing, which
        // keep their own size.
        Column(
            modifier = Modifier
                .weight(1f)
                .then(if (tap != null) Modifier.combinedClickable(onLongClick = onClick.takeIf { onOpen != null }, onClick = tap) else Modifier),
        ) {
            // Bought lines are struck through; bought lines and always-have lines both drop to the
            // secondary colour.
            Text(
                text = name,
                style = VelnoTraTheme.typography.dishName.copy(
                    textDecoration = if (isBought) TextDecoration.LineThrough else TextDecoration.None,
                ),
                color = if (isBought || isAlwaysHave) colors.textSecondary else colors.textPrimary,
            )
            // Example: usedInLabel "Pasta", listName "" and metaExtra "500 g" give "Pasta · 500
            // g", because the empty list name is dropped before the space join. If every part is
            // null or empty the result is "" and no caption is drawn.
            val meta = listOfNotNull(
                listOfNotNull(usedInLabel, listName?.takeIf { it.isNotEmpty() }).joinToString(" ").takeIf { it.isNotEmpty() },
                metaExtra.takeIf { it.isNotEmpty() },
            ).joinToString(" · ")
            if (meta.isNotEmpty()) Text(meta, style = VelnoTraTheme.typography.caption, color = colors.textTertiary)
            // A note, when given, is one more caption under the meta line, in the accent text
            // colour.
            note?.let { Text(it, style = VelnoTraTheme.typography.caption, color = colors.accentText) }
        }
        // trailing comes last in the row, after the weighted column, so it sits at the end edge.
        trailing?.invoke()
    }
}

/**
 * One aisle of the list: its [icon], [name] and [foundLabel] ("3 left of 8") over its [items],
 * each drawn by [row] with a divider between them.
 */
@Composable
fun <T> GroceryAisleSection(
    name: String,
    foundLabel: String,
    icon: VelnoTraIconSpec,
    items: List<T>,
    modifier: Modifier = Modifier,
    row: @Composable (T) -> Unit,
) {
    val spacing = VelnoTraTheme.spacing
    Column(modifier.fillMaxWidth()) {
        // Icon, name and count merge into one heading for screen readers; the name takes the spare
        // width, which pushes foundLabel to the end.
        Row(
            modifier = Modifier.semantics(mergeDescendants = true) { heading() },
            horizontalArrangement = Arrangement.spacedBy(spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconBadge(icon = icon, size = VelnoTraTheme.sizes.avatar)
            Text(name, Modifier.weight(1f), style = VelnoTraTheme.typography.cardTitle, color = VelnoTraTheme.colors.textPrimary)
            Text(foundLabel, style = VelnoTraTheme.typography.caption, color = VelnoTraTheme.colors.textTertiary)
        }
        // A divider goes before each item except the first, so n items get n - 1 dividers; with no
        // items only the header is drawn.
        items.forEachIndexed { index, item ->
            if (index > 0) VelnoTraDivider()
            row(item)
        }
    }
}

/**
 * The list's progress: [headline] and [detail] over a bar filled by [bought] of [total].
 */
@Composable
fun GrocerySummaryCard(
    bought: Int,
    total: Int,
    headline: String,
    detail: String,
    modifier: Modifier = Modifier,
) {
    val spacing = VelnoTraTheme.spacing
    // Content padding is the card padding token; the headline, the detail and the 6 dp bar stack
    // inside, with the bar md below the detail.
    VelnoTraPanel(modifier = modifier, contentPadding = PaddingValues(spacing.cardPadding)) {
        Text(headline, style = VelnoTraTheme.typography.cardDisplay, color = VelnoTraTheme.colors.textPrimary)
        Text(detail, style = VelnoTraTheme.typography.caption, color = VelnoTraTheme.colors.textSecondary)
        // Example: total 0 gives 0 without dividing; bought 10 of total 8 is capped to 8 / 8 = 1;
        // bought 3 of 8 gives 0.375.
        LinearProgress(
            progress = if (total == 0) 0f else bought.coerceAtMost(total).toFloat() / total,
            contentDescription = "$bought / $total",
            modifier = Modifier.padding(top = spacing.md).fillMaxWidth().height(6.dp),
        )
    }
}

/** The heading of one group of the list: its [glyph] and [label], [spacerModifier]'s slot, then the [count]. */
@Composable
fun GroceryGroupHeader(
    label: String,
    count: String,
    glyph: VelnoTraIconSpec,
    modifier: Modifier = Modifier,
    spacerModifier: @Composable () -> Unit = {},
) {
    // The row is one merged heading; the label's weight pushes the spacerModifier slot and then
    // the count to the end.
    Row(
        modifier = modifier.fillMaxWidth().semantics(mergeDescendants = true) { heading() },
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The glyph has no description, so the merged heading is read from the label and the
        // count.
        VelnoTraIcon(icon = glyph, contentDescription = null, tint = VelnoTraTheme.colors.accentText, size = VelnoTraTheme.iconSizes.row)
        Text(label, Modifier.weight(1f), style = VelnoTraTheme.typography.sectionHeading, color = VelnoTraTheme.colors.textPrimary)
        spacerModifier()
        Text(count, style = VelnoTraTheme.typography.caption, color = VelnoTraTheme.colors.textTertiary)
    }
}

/** The head of one meal in the by-meal view: the [dish], who planned it ([by]) and how many lines are [toBuy]. */
@Composable
fun GroceryMealStrip(
    dish: String,
    by: String?,
    toBuy: Int,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.md).semantics(mergeDescendants = true) { heading() },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // by, when given, is an accent eyebrow above the dish name.
        Column(Modifier.weight(1f)) {
            by?.let { Eyebrow(it, color = VelnoTraTheme.colors.accentText) }
            Text(dish, style = VelnoTraTheme.typography.dishName, color = VelnoTraTheme.colors.textPrimary)
        }
        // pluralStringResource picks the plural form for toBuy and also passes toBuy as the format
        // argument, so for example 1 and 3 can use different wording.
        Text(
            pluralStringResource(R.plurals.control_basket_left, toBuy, toBuy),
            style = VelnoTraTheme.typography.caption,
            color = VelnoTraTheme.colors.textSecondary,
        )
    }
}

/** A small pill button, e.g. "Today"; [contentDescription] replaces its text for screen readers. */
@Composable
fun GroceryTogglePill(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {
    // Modifier order matters here: surface and clickable come before padding, so the pill's fill,
    // border and tap area all include the padding. The semantics override is added only when
    // contentDescription is non-null.
    Text(
        text = text,
        style = VelnoTraTheme.typography.label,
        color = VelnoTraTheme.colors.accentText,
        modifier = modifier
            .velnoTraSurface(VelnoTraTheme.colors.accentTint, VelnoTraTheme.shapes.pill, borderColor = VelnoTraTheme.colors.accentSoft)
            .clickable(role = Role.Button, onClick = onClick)
            .then(if (contentDescription != null) Modifier.semantics { this.contentDescription = contentDescription } else Modifier)
            .padding(horizontal = VelnoTraTheme.spacing.md, vertical = VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs),
    )
}

/**
 * A two-or-more way switch between views: one segment per [options] entry (with its [icons]
 * glyph, when given); the selected one sits on a pill that glides to the picked segment, its
 * position and width on one shared tween ([animateGroceryViewToggle]).
 */
@Composable
fun GroceryViewToggle(
    options: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    icons: List<VelnoTraIconSpec>? = null,
) {
    val colors = VelnoTraTheme.colors
    // Holds one (x, width) pair in pixels per segment, filled in by onGloballyPositioned; it is
    // keyed on options.size, so a change in the number of options starts over with zeros.
    val bounds = remember(options.size) { mutableStateListOf(*Array(options.size) { 0f to 0f }) }
    // The pill's offset and width in pixels, remembered without keys, so they keep their values
    // across selection changes and are where each glide starts.
    val x = remember { Animatable(0f) }
    val w = remember { Animatable(0f) }
    val glide = tween<Float>(VelnoTraTheme.motion.standard, easing = VelnoTraTheme.motion.easeStandard)
    // target is null when selectedIndex is out of range, and then the pill stays where it is.
    val target = bounds.getOrNull(selectedIndex)
    // The effect restarts when the selection changes or when the selected segment's measured
    // bounds change. A width of 0 means the segment is not yet measured, so nothing moves. The
    // first real placement, while the pill's own width is still 0, snaps into place instead of
    // gliding in from the origin.
    LaunchedEffect(selectedIndex, target) {
        if (target != null && target.second > 0f) {
            if (w.value == 0f) {
                x.snapTo(target.first)
                w.snapTo(target.second)
            } else {
                animateGroceryViewToggle(x, target.first, glide, w, target.second)
            }
        }
    }
    val density = LocalDensity.current
    // The xxs padding forms a rim around both layers, and both layers start at the same padded
    // origin, so segment x values measured in the Row match the pill's offset.
    Box(modifier.velnoTraSurface(colors.surfaceSoft, VelnoTraTheme.shapes.pill, borderColor = colors.hairline).padding(VelnoTraTheme.spacing.xxs)) {
        // matchParentSize keeps the pill layer from affecting the toggle's size, which the Row
        // alone sets; because it is drawn first, the pill sits behind the labels.
        Box(Modifier.matchParentSize()) {
            // offset takes a lambda, so x is read at placement time, while width reads w during
            // composition.
            Box(
                Modifier
                    .offset { IntOffset(x.value.roundToInt(), 0) }
                    .width(with(density) { w.value.toDp() })
                    .fillMaxHeight()
                    .velnoTraSurface(colors.surface, VelnoTraTheme.shapes.pill, elevation = VelnoTraTheme.elevation.soft),
            )
        }
        // selectableGroup, with Role.Tab on each segment, presents the segments to accessibility
        // services as one set of tabs.
        Row(Modifier.selectableGroup()) {
            options.forEachIndexed { index, label ->
                val selected = index == selectedIndex
                // Each segment reports its x within the Row and its width; writing into bounds can
                // change target and so restart the effect above.
                Row(
                    modifier = Modifier
                        .onGloballyPositioned { bounds[index] = it.positionInParent().x to it.size.width.toFloat() }
                        .selectable(selected = selected, role = Role.Tab, onClick = { onSelect(index) })
                        .padding(horizontal = VelnoTraTheme.spacing.md, vertical = VelnoTraTheme.spacing.xs),
                    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val tint = if (selected) colors.textPrimary else colors.textSecondary
                    // icons is matched by index, and getOrNull lets a shorter list leave the later
                    // segments without a glyph.
                    icons?.getOrNull(index)?.let { VelnoTraIcon(icon = it, contentDescription = null, tint = tint, size = VelnoTraTheme.iconSizes.inline) }
                    Text(label, style = VelnoTraTheme.typography.label, color = tint)
                }
            }
        }
    }
}
