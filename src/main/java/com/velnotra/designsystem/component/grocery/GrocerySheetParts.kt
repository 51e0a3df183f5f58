/*
 * Stateless Compose building blocks for grocery sheets: a caption label, an amount stepper, and
 * three kinds of list row that share gutter padding and theme tokens. Callers own all state and
 * pass in display strings plus callbacks, and the parts only report taps back through those
 * callbacks. Each row merges its children's semantics, so a screen reader announces it as one
 * item. Colors, spacing and type styles are read from VelnoTraTheme at composition time rather
 * than passed in.
 */
package com.velnotra.designsystem.component.grocery

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.form.RoundCheck
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.text.textResource

@Composable
fun GroceryFieldLabel(
    text: String,
    modifier: Modifier = Modifier,
    detail: String? = null,
) {
    // Both texts use alignByBaseline, which overrides the Bottom alignment, so the larger caption
    // and the smaller fine text sit on one shared baseline.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Bottom,
    ) {
        Text(
            text = text,
            modifier = Modifier.alignByBaseline(),
            color = VelnoTraTheme.colors.textSecondary,
            style = VelnoTraTheme.typography.captionStrong,
        )
        // With a null detail neither the spacer nor the second text is emitted, so no trailing gap
        // is left after the label.
        if (detail != null) {
            Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
            Text(
                text = detail,
                modifier = Modifier.alignByBaseline(),
                color = VelnoTraTheme.colors.textSecondary,
                style = VelnoTraTheme.typography.fine,
            )
        }
    }
}

/**
 * The value string is shown exactly as given and never parsed: the callbacks compute the next
 * amount and the caller passes it back in. The label is used only to build the accessibility
 * phrases, and enabled affects only the minus disc.
 */
@Composable
fun AmountStepper(
    value: String,
    onDecrement: () -> Unit,
    onIncrement: () -> Unit,
    modifier: Modifier = Modifier,
    label: String = "amount",
    enabled: Boolean = true,
) {
    val colors = VelnoTraTheme.colors
    // Formatted from value and label, for example "500 g" and "amount", and resolved here so that
    // the semantics lambda below can capture the finished string.
    val amountDescription = textResource(R.string.control_amount_of, value, label)
    // The minimum height borrows the primary button size so the pill lines up with buttons; the
    // xxs padding keeps the discs close to the pill's rounded ends.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = VelnoTraTheme.sizes.primaryButton)
            .velnoTraSurface(colors.surfaceSoft, VelnoTraTheme.shapes.pill, borderColor = colors.hairline)
            .padding(horizontal = VelnoTraTheme.spacing.xxs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StepDisc(
            spec = VelnoTraIcons.minus,
            description = textResource(R.string.control_less, label),
            onClick = onDecrement,
            accent = false,
            enabled = enabled,
        )
        // Weight 1 gives the text all the width between the two discs, which keeps it centred, and
        // the content description replaces the bare value with the fuller spoken phrase.
        Text(
            text = value,
            modifier = Modifier
                .weight(1f)
                .semantics { contentDescription = amountDescription },
            color = colors.textPrimary,
            style = VelnoTraTheme.typography.sheetTitle,
            textAlign = TextAlign.Center,
        )
        // The increment disc stays enabled regardless of `enabled`.
        StepDisc(
            spec = VelnoTraIcons.plus,
            description = textResource(R.string.control_more, label),
            onClick = onIncrement,
            accent = true,
            enabled = true,
        )
    }
}

/**
 * The outer box is the touch target, at least the Material minimum interactive size, while the
 * inner 36 dp circle is only the visual. An accent disc gets an accent fill with no border and an
 * onAccent icon; otherwise the disc gets a surface fill, a hairline border and an accentText icon.
 * When disabled, taps are ignored and the circle is drawn faded, but the description is still
 * exposed.
 */
@Composable
private fun StepDisc(
    spec: VelnoTraIconSpec,
    description: String,
    onClick: () -> Unit,
    accent: Boolean,
    enabled: Boolean,
) {
    val colors = VelnoTraTheme.colors
    Box(
        Modifier
            .minimumInteractiveComponentSize()
            .clickable(enabled = enabled, onClickLabel = description, role = Role.Button, onClick = onClick)
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        Box(
            Modifier
                .size(36.dp)
                .alpha(if (enabled) 1f else 0.58f)
                .velnoTraSurface(if (accent) colors.accent else colors.surface, CircleShape,
                    borderColor = if (accent) null else colors.hairline),
            contentAlignment = Alignment.Center,
        ) {
            // No description here, because the outer box already carries one for the whole disc.
            VelnoTraIcon(spec, contentDescription = null, tint = if (accent) colors.onAccent else colors.accentText,
                size = 15.dp, strokeWidth = 2.4f)
        }
    }
}

/**
 * The whole row acts as a checkbox: a tap calls onSelectedChange with the inverse of selected, and
 * RoundCheck only draws the state. Selection switches the weekday to accentText and the date and
 * meals to primary text, while dishes always stays secondary.
 */
@Composable
fun GroceryPlanDayRow(
    weekday: String,
    date: String,
    meals: String,
    dishes: String,
    selected: Boolean,
    onSelectedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier
            .fillMaxWidth()
            .toggleable(value = selected, onValueChange = onSelectedChange, role = Role.Checkbox)
            .semantics(mergeDescendants = true) {}
            .defaultMinSize(minHeight = 56.dp)
            .padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.md - 1.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RoundCheck(selected)
        Spacer(Modifier.width(VelnoTraTheme.spacing.md + VelnoTraTheme.spacing.xxs))
        // The minimum width keeps the meals column at the same horizontal position whether the
        // date is one digit or two.
        Column(Modifier.widthIn(min = 46.dp)) {
            Eyebrow(weekday, color = if (selected) colors.accentText else colors.textSecondary)
            Text(
                text = date,
                color = if (selected) colors.textPrimary else colors.textSecondary,
                style = VelnoTraTheme.typography.dayTitle,
            )
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.md + VelnoTraTheme.spacing.xxs))
        // Weight 1 lets meals and dishes take all the remaining width, so long text wraps here
        // instead of pushing the columns.
        Column(Modifier.weight(1f)) {
            Text(
                text = meals,
                color = if (selected) colors.textPrimary else colors.textSecondary,
                style = VelnoTraTheme.typography.label,
            )
            Text(text = dishes, color = colors.textSecondary, style = VelnoTraTheme.typography.fine)
        }
    }
}

/**
 * This row is not clickable and, unlike its siblings, has no minimum height, so its height follows
 * its content. The leading slot is drawn at whatever size the caller gives it, for example
 * RoundCheck(false) in the preview.
 */
@Composable
fun GroceryNeedRow(
    title: String,
    detail: String,
    quantity: String,
    leading: @Composable () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = true) {}
            .padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.md - 1.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        leading()
        Spacer(Modifier.width(VelnoTraTheme.spacing.md + 1.dp))
        Column(Modifier.weight(1f)) {
            Text(text = title, color = colors.textPrimary, style = VelnoTraTheme.typography.cardTitle)
            Text(text = detail, color = colors.textSecondary, style = VelnoTraTheme.typography.caption)
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
        // The quantity is drawn in accentText at the trailing edge after a small fixed gap.
        Text(text = quantity, color = colors.accentText, style = VelnoTraTheme.typography.quantity)
    }
}

/**
 * The whole row is one button. The click label is built from the name, so "Bread crumbs" is passed
 * to control_choose, and screen readers announce that action on the merged row.
 */
@Composable
fun GrocerySuggestionRow(
    name: String,
    detail: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    val chooseLabel = textResource(R.string.control_choose, name)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClickLabel = chooseLabel, role = Role.Button, onClick = onClick)
            .semantics(mergeDescendants = true) {}
            .defaultMinSize(minHeight = 56.dp)
            .padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.md - 1.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconBadge(VelnoTraIcons.search, size = 34.dp, tone = IconBadgeTone.Soft)
        Spacer(Modifier.width(VelnoTraTheme.spacing.md + 1.dp))
        Column(Modifier.weight(1f)) {
            Text(text = name, color = colors.textPrimary, style = VelnoTraTheme.typography.cardTitle)
            Text(text = detail, color = colors.textSecondary, style = VelnoTraTheme.typography.caption)
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
        // The plus icon is decorative and has a null description, because the row's click label
        // already names the action.
        VelnoTraIcon(
            icon = VelnoTraIcons.plus,
            contentDescription = null,
            tint = colors.accent,
            size = VelnoTraTheme.iconSizes.button,
            strokeWidth = VelnoTraTheme.iconSizes.strokeActive,
        )
    }
}

/**
 * Stacks each part with sample values and no-op callbacks for tooling. It is suppressed as unused
 * because only the preview tooling calls it.
 */
@Suppress("UnusedPrivateMember")
@VelnoTraPreviews
@Composable
private fun GrocerySheetPartsPreview() = PreviewSurface {
    Column {
        GroceryFieldLabel(text = "Animal fat", detail = "Optional")
        // Left at the default enabled value, so both discs appear at full opacity.
        AmountStepper(value = "500 g", onDecrement = {}, onIncrement = {})
        GroceryPlanDayRow(
            weekday = "MON",
            date = "11",
            meals = "Lunch, Dinner",
            dishes = "2 dishes",
            selected = true,
            onSelectedChange = {},
        )
        GroceryNeedRow(
            title = "Onion",
            detail = "for 5 meals",
            quantity = "900 g",
            leading = { RoundCheck(false) },
        )
        GrocerySuggestionRow(name = "Bread crumbs", detail = "3 saved products", onClick = {})
    }
}
