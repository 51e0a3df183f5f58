/*
 * Provides the building blocks for onboarding screens: headings, badges, a back pill, benefit
 * panels, selectable taste chips and meal tiles, a people-count stepper, mock notification cards
 * and intro cards. Every piece is a stateless composable that takes its colors, shapes, spacing
 * and type from VelnoTraTheme. Selection and counts are owned by the caller: they come in as
 * `selected` or `count`, and taps go back out through the callbacks. The containers
 * (BenefitsPanel, TasteGroup, IntroCard, IntroCardRow, TasteRow) take slot lambdas, which callers
 * fill with rows such as BenefitRow, TasteChip or IntroCardRow.
 */
package com.velnotra.designsystem.component.onboarding

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.brand.VelnoTraLogo
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface

/**
 * Stacks eyebrow, title and optional subtitle 7dp apart. `centered` sets both the column's
 * alignment and each Text's TextAlign, so a wrapped title also centers its individual lines rather
 * than only the block. Only the title carries heading semantics, so screen-reader heading
 * navigation lands on it and not on the eyebrow.
 */
@Composable
fun OnboardingHeading(
    eyebrow: String,
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    centered: Boolean = false
) {
    val colors = VelnoTraTheme.colors
    // One value is shared by title and subtitle so the two texts always align the same way.
    val alignment = if (centered) TextAlign.Center else TextAlign.Start
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(7.dp),
        horizontalAlignment = if (centered) Alignment.CenterHorizontally else Alignment.Start
    ) {
        Eyebrow(text = eyebrow, color = colors.accentText)
        Text(
            text = title,
            modifier = Modifier.semantics { heading() },
            color = colors.textPrimary,
            textAlign = alignment,
            style = VelnoTraTheme.typography.recipeTitle
        )
        // A null subtitle emits no Text at all, so no trailing 7dp gap appears; an empty string
        // would still add a child and its gap.
        if (subtitle != null) {
            Text(text = subtitle, color = colors.textSecondary, textAlign = alignment, style = VelnoTraTheme.typography.body)
        }
    }
}

/**
 * Uses a minimum height rather than a fixed one, so the pill can grow with larger font scales. The
 * icon has no content description, so only the text is spoken.
 */
@Composable
fun DoneBadge(text: String, modifier: Modifier = Modifier) =
    Row(
        modifier = modifier
            .defaultMinSize(minHeight = 30.dp)
            .velnoTraSurface(color = VelnoTraTheme.colors.accentTint, shape = VelnoTraTheme.shapes.pill)
            .padding(horizontal = VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)
    ) {
        VelnoTraIcon(VelnoTraIcons.check, null, tint = VelnoTraTheme.colors.proposal.accent, size = 15.dp, strokeWidth = 2.4f)
        Text(
            text,
            color = VelnoTraTheme.colors.textSecondary,
            style = VelnoTraTheme.typography.fine.copy(fontWeight = VelnoTraTheme.typography.captionStrong.fontWeight)
        )
    }

/**
 * The default label is resolved from resources while composing, so it follows the current locale.
 * clickable merges the icon and label into a single Button node for accessibility.
 */
@Composable
fun BackPill(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    label: String = stringResource(R.string.onboarding_back)
) =
    Row(
        modifier = modifier
            .defaultMinSize(minHeight = VelnoTraTheme.sizes.control)
            .velnoTraSurface(
                color = VelnoTraTheme.colors.surface,
                shape = VelnoTraTheme.shapes.pill,
                elevation = VelnoTraTheme.elevation.card
            )
            .clickable(role = Role.Button, onClick = onClick)
            .padding(start = VelnoTraTheme.spacing.md, end = VelnoTraTheme.spacing.lg),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)
    ) {
        VelnoTraIcon(VelnoTraIcons.arrowLeft, null, tint = VelnoTraTheme.colors.textPrimary, size = VelnoTraTheme.iconSizes.row)
        Text(label, color = VelnoTraTheme.colors.textPrimary, style = VelnoTraTheme.typography.label)
    }

@Composable
fun SetupLogo(modifier: Modifier = Modifier) =
    VelnoTraLogo(modifier, size = 36.dp)

/**
 * Each benefit line is an icon beside text with a 10dp gap.
 */
@Composable
fun BenefitRow(icon: VelnoTraIconSpec, text: String, modifier: Modifier = Modifier) =
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The icon is top-aligned with a 1dp nudge, so it stays level with the first line when the
        // text wraps onto several lines.
        VelnoTraIcon(
            icon,
            null,
            tint = VelnoTraTheme.colors.accentText,
            modifier = Modifier.padding(top = 1.dp),
            size = VelnoTraTheme.iconSizes.row
        )
        Text(
            text,
            color = VelnoTraTheme.colors.textSecondary,
            style = VelnoTraTheme.typography.label.copy(fontWeight = VelnoTraTheme.typography.body.fontWeight)
        )
    }

/**
 * The outer 14dp spacing separates the title from the block of caller rows; the inner column
 * spaces those rows 11dp apart.
 */
@Composable
fun BenefitsPanel(
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) =
    Column(
        modifier = modifier
            .fillMaxWidth()
            .velnoTraSurface(color = VelnoTraTheme.colors.accentTint, shape = VelnoTraTheme.shapes.block)
            .padding(VelnoTraTheme.spacing.cardPadding),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(title, color = VelnoTraTheme.colors.textPrimary, style = VelnoTraTheme.typography.label)
        Column(verticalArrangement = Arrangement.spacedBy(11.dp), content = content)
    }

/**
 * A selected chip inverts: the fill and border become textPrimary and the content becomes
 * onAccent. A null `kind` falls into the checkbox branch, just like AnyOf.
 */
@Composable
fun TasteChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    kind: TasteChipKind? = TasteChipKind.AnyOf,
    color: Color? = null
) {
    val colors = VelnoTraTheme.colors
    val content = if (selected) colors.onAccent else colors.textPrimary
    // OneOf chips act as radio buttons, all others as checkboxes.
    val semantics = if (kind == TasteChipKind.OneOf) {
        // selectable only reports the tap; any deselecting of sibling chips is up to the caller.
        Modifier.selectable(selected = selected, role = Role.RadioButton, onClick = onClick)
    } else {
        // The new value passed by toggleable is dropped, so onClick must flip the state itself.
        Modifier.toggleable(value = selected, role = Role.Checkbox, onValueChange = { onClick() })
    }
    Row(
        modifier = modifier
            .defaultMinSize(minHeight = 40.dp)
            .velnoTraSurface(
                color = if (selected) colors.textPrimary else colors.surface,
                shape = VelnoTraTheme.shapes.pill,
                borderColor = if (selected) colors.textPrimary else colors.backgroundDeep
            )
            .then(semantics)
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With a `color`, the diet mark is shown and turns onAccent when selected, so it stays
        // visible on the dark fill. Without one, a check appears only when selected, so a chip
        // never shows both the mark and the check.
        if (color != null) DietMark(if (selected) colors.onAccent else color)
        if (color == null && selected) VelnoTraIcon(VelnoTraIcons.check, null, tint = content, size = 13.dp, strokeWidth = 3f)
        Text(label, color = content, style = VelnoTraTheme.typography.label)
    }
}

/**
 * Draws a 10dp rounded-square outline with a 4dp dot in the middle, both in the same color.
 */
@Composable
private fun DietMark(color: Color) =
    Box(
        modifier = Modifier.size(10.dp).border(width = 1.5.dp, color = color, shape = RoundedCornerShape(2.dp)),
        contentAlignment = Alignment.Center
    ) {
        Box(modifier = Modifier.size(4.dp).velnoTraSurface(color = color, shape = CircleShape))
    }

/**
 * A meal tile always behaves as a checkbox, so several can be selected at once. When selected, its
 * fill, border and text switch to accent colors.
 */
@Composable
fun MealTile(label: String, time: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val colors = VelnoTraTheme.colors
    val content = if (selected) colors.accentText else colors.textSecondary
    Column(
        modifier = modifier
            .defaultMinSize(minHeight = 64.dp)
            .velnoTraSurface(color = if (selected) colors.accentTint else colors.surface, shape = RoundedCornerShape(18.dp), borderColor = if (selected) colors.accent else colors.backgroundDeep)
            .toggleable(value = selected, role = Role.Checkbox, onValueChange = { onClick() })
            .padding(vertical = VelnoTraTheme.spacing.sm),
        verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(time, color = content, style = VelnoTraTheme.typography.statLabel)
        Text(label, color = content, style = VelnoTraTheme.typography.captionStrong)
    }
}

/**
 * Shows `count` and forwards button taps without clamping it. Bounds are kept only by the caller
 * passing fewerEnabled or moreEnabled as false at the limits.
 */
@Composable
fun CountStepperRow(
    title: String,
    hint: String,
    count: Int,
    onFewer: () -> Unit,
    onMore: () -> Unit,
    modifier: Modifier = Modifier,
    fewerEnabled: Boolean = true,
    moreEnabled: Boolean = true
) =
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(title, color = VelnoTraTheme.colors.textPrimary, style = VelnoTraTheme.typography.cardTitle)
            Text(hint, color = VelnoTraTheme.colors.textSecondary, style = VelnoTraTheme.typography.caption)
        }
        RoundIconButton(
            icon = VelnoTraIcons.minus,
            contentDescription = stringResource(R.string.tastes_fewer_people),
            onClick = onFewer,
            style = RoundButtonStyle.Soft,
            enabled = fewerEnabled
        )
        // The plural resource gives the spoken description and uses `count` as its format
        // argument. In English, for example, 1 selects the singular form and 3 the plural.
        val countLabel = pluralStringResource(R.plurals.tastes_people, count, count)
        Text(
            text = count.toString(),
            modifier = Modifier
                .widthIn(min = 28.dp)
                .semantics {
                    // This description is read in place of the bare digit. The polite live region
                    // announces the new value after each tap without interrupting speech already
                    // playing.
                    contentDescription = countLabel
                    liveRegion = LiveRegionMode.Polite
                },
            color = VelnoTraTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = VelnoTraTheme.typography.statNumber.copy(fontSize = VelnoTraTheme.typography.recipeTitle.fontSize * 0.8f)
        )
        RoundIconButton(
            icon = VelnoTraIcons.plus,
            contentDescription = stringResource(R.string.tastes_more_people),
            onClick = onMore,
            style = RoundButtonStyle.Soft,
            enabled = moreEnabled
        )
    }

/**
 * The eyebrow is marked as a heading and takes weight 1f, which pushes an optional hint to the end
 * of the row. The content slot follows with 10dp spacing.
 */
@Composable
fun TasteGroup(title: String, modifier: Modifier = Modifier, hint: String? = null, content: @Composable ColumnScope.() -> Unit) =
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Eyebrow(title, modifier = Modifier.weight(1f).semantics { heading() })
            if (hint != null) {
                Text(hint, color = VelnoTraTheme.colors.textTertiary, style = VelnoTraTheme.typography.fine)
            }
        }
        content()
    }

/**
 * A purely visual notification mock. clearAndSetSemantics with an empty block removes all of its
 * text from the accessibility tree, so screen readers skip the card.
 */
@Composable
fun NotificationPreview(title: String, body: String, time: String, modifier: Modifier = Modifier, inset: Int = 0) =
    Row(
        modifier = modifier
            .fillMaxWidth()
            // Each inset step narrows the card by 8dp on both sides.
            .padding(horizontal = (inset * 8).dp)
            .velnoTraSurface(
                color = VelnoTraTheme.colors.surface.copy(alpha = 0.92f),
                shape = RoundedCornerShape(22.dp),
                elevation = VelnoTraTheme.elevation.card
            )
            .padding(14.dp)
            .clearAndSetSemantics {},
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.Top
    ) {
        VelnoTraLogo(size = 36.dp)
        // The text column fills the width left beside the 36dp logo.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Row(verticalAlignment = Alignment.Top) {
                // Weight 1f pushes the time to the end of the header line.
                Text(
                    "VELNOTRA",
                    modifier = Modifier.weight(1f),
                    color = VelnoTraTheme.colors.textTertiary,
                    style = VelnoTraTheme.typography.captionStrong.copy(fontSize = VelnoTraTheme.typography.fine.fontSize)
                )
                Text(time, color = VelnoTraTheme.colors.textTertiary, style = VelnoTraTheme.typography.fine)
            }
            Text(title, color = VelnoTraTheme.colors.textPrimary, style = VelnoTraTheme.typography.cardTitle)
            Text(body, color = VelnoTraTheme.colors.textSecondary, style = VelnoTraTheme.typography.caption.copy(fontSize = VelnoTraTheme.typography.label.fontSize))
        }
    }

/**
 * widthIn comes before fillMaxWidth, so the card fills the available width only up to 320dp. The
 * bottom padding is tighter (sm) than the 18dp on the other sides.
 */
@Composable
fun IntroCard(title: String, meta: String, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) =
    Column(
        modifier = modifier
            .widthIn(max = 320.dp)
            .fillMaxWidth()
            .velnoTraSurface(color = VelnoTraTheme.colors.surface, shape = VelnoTraTheme.shapes.panel, elevation = VelnoTraTheme.elevation.lift)
            .padding(start = 18.dp, top = 18.dp, end = 18.dp, bottom = VelnoTraTheme.spacing.sm)
    ) {
        // Bottom alignment keeps the larger title and the smaller meta text level along their
        // lower edges.
        Row(
            modifier = Modifier.padding(bottom = VelnoTraTheme.spacing.sm),
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                title,
                modifier = Modifier.weight(1f),
                color = VelnoTraTheme.colors.textPrimary,
                style = VelnoTraTheme.typography.sectionHeading.copy(fontWeight = VelnoTraTheme.typography.body.fontWeight)
            )
            Text(meta, color = VelnoTraTheme.colors.textTertiary, style = VelnoTraTheme.typography.fine)
        }
        content()
    }

/**
 * Every row starts with a divider, so stacked rows are separated by lines and the first row is
 * also divided from whatever sits above it. The `words` column takes the width between the leading
 * and trailing slots.
 */
@Composable
fun IntroCardRow(
    modifier: Modifier = Modifier,
    leading: @Composable () -> Unit,
    trailing: (@Composable () -> Unit)? = null,
    words: @Composable ColumnScope.() -> Unit
) =
    Column(modifier = modifier.fillMaxWidth()) {
        VelnoTraDivider()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md)
        ) {
            leading()
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(1.dp),
                content = words
            )
            // A null trailing slot emits nothing, so spacedBy adds no gap after the words column.
            trailing?.invoke()
        }
    }

/**
 * Lays chips out in a single horizontal line with sm spacing and top alignment. It never wraps, so
 * the caller must keep the content within the width.
 */
@Composable
fun TasteRow(modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) =
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.Top,
        content = content
    )

/**
 * Renders the logo, heading, badge and back pill together with sample text, for design-time checks
 * only.
 */
@VelnoTraPreviews
@Composable
private fun OnboardingPartsPreview() = PreviewSurface {
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        SetupLogo()
        OnboardingHeading(eyebrow = "Step 1", title = "Plan your week", subtitle = "Pick what suits you.")
        DoneBadge("Saved")
        BackPill(onClick = {})
    }
}
