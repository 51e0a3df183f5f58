/*
 * Builds the pill-shaped chips, tags and badges used for filtering, labelling, reactions and
 * editable lists. Every composable reads its colors, spacing, shapes and sizes from VelnoTraTheme,
 * and most draw their fill and border through velnoTraSurface with the pill shape. FilterChipGroup
 * and FilterChipRow turn a list of options into FilterChip instances, marking the option equal to
 * `selected` and wrapping each tap into an `onSelect(option)` call. Tag maps a tone to container,
 * content and border colors, and RoleChip only picks a label and tone for Tag. None of the
 * composables store selection or counts, so callers own that state and must pass updated values
 * back in.
 */
package com.velnotra.designsystem.component.chip

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.dashedBorder
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.text.textResource

/**
 * Chip and small label primitives.
 */

@Composable
fun FilterChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tone: SelectionTone = SelectionTone.Accent,
    leadingIcon: VelnoTraIconSpec? = null,
) {
    val colors = VelnoTraTheme.colors
    // The Proposal tone changes only the fill used while selected, so unselected chips look the
    // same in both tones.
    val activeColor = if (tone == SelectionTone.Proposal) colors.proposal.accent else colors.accent
    val container = if (selected) activeColor else colors.surfaceSoft
    // One color tints both the icon and the label, so the two always switch together when
    // selection changes.
    val onContainer = if (selected) colors.onAccent else colors.textPrimary

    // The minimum interactive size is applied ahead of the surface and click modifiers, so the
    // touch area can be larger than the drawn pill. Padding comes after `selectable`, so the
    // padded area is part of the tap target. Only the unselected state draws the backgroundDeep
    // border.
    Row(
        modifier = modifier
            .minimumInteractiveComponentSize()
            .defaultMinSize(minHeight = VelnoTraTheme.sizes.controlCompact)
            .velnoTraSurface(
                color = container,
                shape = VelnoTraTheme.shapes.pill,
                border = if (selected) null else colors.backgroundDeep,
            )
            .selectable(selected = selected, role = Role.Tab, onClick = onClick)
            .padding(
                horizontal = VelnoTraTheme.spacing.md + VelnoTraTheme.spacing.xxs,
                vertical = VelnoTraTheme.spacing.xs,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The spacer is added only together with the icon, so a chip without an icon has no
        // leading gap before its label.
        if (leadingIcon != null) {
            VelnoTraIcon(
                leadingIcon,
                contentDescription = null,
                tint = onContainer,
                size = VelnoTraTheme.iconSizes.inline,
            )
            Spacer(Modifier.width(VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs))
        }
        Text(text = label, style = VelnoTraTheme.typography.label, color = onContainer)
    }
}

/**
 * Person filter chip: a pill with a 24dp avatar and the person's name.
 * Selected shows the accent fill and on-accent text.
 */
@Composable
fun PersonChip(
    name: String,
    painter: Painter?,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {
    val colors = VelnoTraTheme.colors
    val shape = VelnoTraTheme.shapes.pill
    // Uses the same size, surface and Tab-role selection as FilterChip, but the selected fill is
    // always the plain accent because there is no tone parameter.
    Row(
        modifier = modifier
            .minimumInteractiveComponentSize()
            .defaultMinSize(minHeight = VelnoTraTheme.sizes.controlCompact)
            .velnoTraSurface(
                color = if (selected) colors.accent else colors.surfaceSoft,
                shape = shape,
                border = if (selected) null else colors.backgroundDeep,
            )
            .selectable(selected = selected, role = Role.Tab, onClick = onClick)
            .then(
                if (contentDescription != null) {
                    // Labels the click action for accessibility services.
                    Modifier.semantics {
                        // The custom action runs the same `onClick` as the selectable modifier and
                        // returns true to report it handled, so activating it from a screen reader
                        // behaves like a tap while announcing the given label.
                        onClick(label = contentDescription) {
                            onClick()
                            true
                        }
                    }
                } else {
                    // Without a description the chain is left unchanged, and only the default
                    // selectable action is exposed.
                    Modifier
                },
            )
            .padding(
                start = VelnoTraTheme.spacing.xs,
                top = VelnoTraTheme.spacing.xxs,
                end = VelnoTraTheme.spacing.md + VelnoTraTheme.spacing.xxs,
                bottom = VelnoTraTheme.spacing.xxs,
            ),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar is fixed at 24dp rather than taken from theme sizes. `painter` is passed
        // through as given, null included. The asymmetric padding above keeps the round avatar
        // close to the pill's curved start edge.
        MonogramAvatar(name = name, size = 24.dp, painter = painter)
        Text(
            text = name,
            style = VelnoTraTheme.typography.label,
            color = if (selected) colors.onAccent else colors.textPrimary,
        )
    }
}

/**
 * Filter chips that wrap onto as many lines as needed.
 */
@Composable
fun <T> FilterChipGroup(
    options: List<T>,
    selected: T,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
    tone: SelectionTone = SelectionTone.Accent,
    labelFor: (T) -> String = { it.toString() },
) {
    // Wrapped lines get no extra vertical gap, so any room between lines comes only from each
    // chip's own minimum size.
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.chip),
        verticalArrangement = Arrangement.spacedBy(0.dp),
    ) {
        // Selection is an `==` comparison, so every option equal to `selected` is highlighted, and
        // none is if `selected` is not in the list. `remember` keyed on `onSelect` and `option`
        // keeps each chip's click lambda stable across recompositions until one of those changes.
        options.forEach { option ->
            FilterChip(
                label = labelFor(option),
                selected = option == selected,
                onClick = remember(onSelect, option) { { onSelect(option) } },
                tone = tone,
            )
        }
    }
}

/**
 * Has the same selection and callback rules as FilterChipGroup. `fillMaxWidth` comes before the
 * scroll so the viewport spans the parent. `contentPadding` comes after it, so the padding scrolls
 * with the chips rather than staying fixed at the edges.
 */
@Composable
fun <T> FilterChipRow(
    options: List<T>,
    selected: T,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = VelnoTraTheme.spacing.gutter),
    tone: SelectionTone = SelectionTone.Accent,
    labelFor: (T) -> String = { it.toString() },
) {
    // Chips stay on one horizontally scrolling line instead of wrapping.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(contentPadding),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.chip),
        verticalAlignment = Alignment.Top,
    ) {
        // As in the group, highlighting depends only on equality with `selected`, and `labelFor`
        // defaults to `toString()`.
        options.forEach { option ->
            FilterChip(
                label = labelFor(option),
                selected = option == selected,
                onClick = remember(onSelect, option) { { onSelect(option) } },
                tone = tone,
            )
        }
    }
}

/**
 * Uppercase pill tag in one of the [TagTone] tones. Proposal tags show a
 * sparkles icon by default.
 */
@Composable
fun Tag(
    text: String,
    modifier: Modifier = Modifier,
    tone: TagTone = TagTone.Accent,
    leadingIcon: VelnoTraIconSpec? = if (tone == TagTone.Proposal) VelnoTraIcons.sparkles else null,
) {
    val colors = VelnoTraTheme.colors
    // Each tone gives a triple of fill, content color and border, and only Live draws no border.
    // Passing `leadingIcon = null` explicitly suppresses the default Proposal sparkles, because
    // the default is computed only when the argument is omitted.
    val (container, onContainer, border) = when (tone) {
        TagTone.Live -> Triple(colors.accent, colors.onAccent, null)
        TagTone.Accent -> Triple(colors.accentTint, colors.accentText, colors.accentSoft)
        TagTone.Neutral -> Triple(colors.surfaceSoft, colors.textSecondary, colors.hairline)
        TagTone.Proposal -> Triple(colors.proposal.tint, colors.proposal.text, colors.proposal.soft)
        TagTone.Swapped -> Triple(colors.accentTint, colors.accentText, colors.accentSoft)
    }
    // Tags have no click or minimum-size modifiers, so they are display-only and can be shorter
    // than a touch target.
    Row(
        modifier = modifier
            .velnoTraSurface(
                color = container,
                shape = VelnoTraTheme.shapes.pill,
                border = border,
            )
            .padding(horizontal = VelnoTraTheme.spacing.sm, vertical = 3.dp)
            // One merged node reads the original-case text once.
            .semantics(mergeDescendants = true) { contentDescription = text },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon uses the tiny size with the active stroke width and is hidden from
        // accessibility because the merged node already carries the text.
        if (leadingIcon != null) {
            VelnoTraIcon(
                icon = leadingIcon,
                contentDescription = null,
                tint = onContainer,
                size = VelnoTraTheme.iconSizes.tiny,
                strokeWidth = VelnoTraTheme.iconSizes.strokeActive,
            )
            Spacer(Modifier.width(VelnoTraTheme.spacing.xs))
        }
        // Kotlin's `uppercase()` is locale-invariant, so letters whose casing depends on the
        // locale may look different from a locale-aware conversion.
        Text(
            text = text.uppercase(),
            style = VelnoTraTheme.typography.tag,
            color = onContainer,
        )
    }
}

/** ADMIN / MEMBER role tag convenience over [Tag]. */
@Composable
fun RoleChip(
    isAdmin: Boolean,
    modifier: Modifier = Modifier,
    adminLabel: String = stringResource(R.string.role_admin),
) {
    // The admin label can be overridden by the caller, but the member label always comes from
    // `R.string.role_member`. The member tag shows no icon because its Neutral tone leaves the
    // default icon null.
    if (isAdmin) {
        Tag(adminLabel, modifier, TagTone.Accent, VelnoTraIcons.Crown)
    } else {
        Tag(stringResource(R.string.role_member), modifier, TagTone.Neutral)
    }
}

/**
 * An emoji reaction pill: emoji plus count, with the accent-tint fill when
 * [selected]. With [onClick] the pill is a button; otherwise it toggles
 * [selected] through [onToggle].
 *
 * The pill reads as one node whose description is a plural string built from
 * [label] and [count]; own reactions with [onClick] use the reaction_chip_yours
 * variant.
 */
@Composable
fun ReactionChip(
    emoji: String,
    count: Int,
    label: String,
    selected: Boolean,
    onToggle: (Boolean) -> Unit = {},
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    onClickLabel: String? = null,
) {
    val colors = VelnoTraTheme.colors
    // `count` is passed twice: first to choose the plural form, then as a format argument after
    // `label`. With count 3 and label "fire", quantity 3 selects the English "other" form, which
    // is then formatted with "fire" and 3. The "yours" variant is used only when both `onClick` is
    // set and `selected` is true.
    val accessibleLabel = when {
        onClick != null && selected ->
            pluralStringResource(R.plurals.reaction_chip_yours, count, label, count)
        else -> pluralStringResource(R.plurals.reaction_chip, count, label, count)
    }
    Row(
        modifier = modifier
            .minimumInteractiveComponentSize()
            .defaultMinSize(minHeight = VelnoTraTheme.sizes.controlCompact)
            .velnoTraSurface(
                color = if (selected) colors.accentTint else colors.surfaceSoft,
                shape = VelnoTraTheme.shapes.pill,
                border = if (selected) colors.accentMarker else colors.hairline,
            )
            .then(
                if (onClick != null) {
                    // In click mode `onClickLabel` names the action, while `selected` only changes
                    // colors and is not reported as a toggle state.
                    Modifier.clickable(
                        onClickLabel = onClickLabel,
                        role = Role.Button,
                        onClick = onClick,
                    )
                } else {
                    // In toggle mode `onClickLabel` is ignored, and a tap calls `onToggle` with
                    // the opposite of `selected`. The pill does not flip by itself, so the caller
                    // must pass the new value back in.
                    Modifier.toggleable(
                        value = selected,
                        role = Role.Checkbox,
                        onValueChange = onToggle,
                    )
                },
            )
            .semantics(mergeDescendants = true) { contentDescription = accessibleLabel }
            .padding(
                horizontal = VelnoTraTheme.spacing.md,
                vertical = VelnoTraTheme.spacing.xs,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The merged content description above replaces these two texts for accessibility
        // services, so the emoji and the digits are not read separately.
        Text(
            text = emoji,
            style = VelnoTraTheme.typography.body,
            // The glyph carries all color.
            color = Color.Unspecified,
        )
        Spacer(Modifier.width(VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs))
        // The count is shown as given, so zero, negative or very large values appear unformatted.
        Text(
            text = count.toString(),
            style = VelnoTraTheme.typography.quantity,
            color = colors.textPrimary,
        )
    }
}

/**
 * A small count badge: icon plus count in an accent pill, read as one node
 * with [contentDescription].
 */
@Composable
fun CountBadge(
    icon: VelnoTraIconSpec,
    count: Int,
    contentDescription: String,
    modifier: Modifier = Modifier,
) {
    // Like Tag, the badge has no click handling or minimum interactive size.
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier
            .velnoTraSurface(
                color = colors.accentTint,
                shape = VelnoTraTheme.shapes.pill,
                border = colors.accentSoft,
            )
            .padding(horizontal = VelnoTraTheme.spacing.sm, vertical = 3.dp)
            .semantics(mergeDescendants = true) {
                // `this.` is required because the parameter has the same name as the semantics
                // property. Without it the assignment would target the read-only parameter and
                // fail to compile.
                this.contentDescription = contentDescription
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        VelnoTraIcon(
            icon = icon,
            contentDescription = null,
            tint = colors.accentText,
            size = VelnoTraTheme.iconSizes.inline,
        )
        Spacer(Modifier.width(VelnoTraTheme.spacing.xs))
        Text(
            text = count.toString(),
            style = VelnoTraTheme.typography.captionStrong,
            color = colors.accentText,
        )
    }
}

/**
 * A chip with its own remove button.
 */
@Composable
fun RemovableChip(
    label: String,
    onRemove: () -> Unit,
    modifier: Modifier = Modifier,
    removeContentDescription: String = textResource(R.string.control_remove, label),
) {
    // Only the trailing remove box is clickable, and the label area does not react to taps. The
    // default description formats `R.string.control_remove` with `label`, so each chip announces
    // which item it removes.
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier
            .velnoTraSurface(
                color = colors.surfaceSoft,
                shape = VelnoTraTheme.shapes.pill,
                border = colors.hairline,
            )
            .defaultMinSize(minHeight = VelnoTraTheme.sizes.controlCompact)
            .padding(
                start = VelnoTraTheme.spacing.md,
                top = 0.dp,
                end = VelnoTraTheme.spacing.xxs,
                bottom = 0.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = label, style = VelnoTraTheme.typography.label, color = colors.textPrimary)
        // The 28dp hit box is larger than the 20dp circle drawn inside it, and it has no minimum
        // interactive size. The same string serves as the click label, which names the action, and
        // as the content description, which names the node. The small end padding above keeps the
        // box close to the pill's end edge.
        Box(
            modifier = Modifier
                .size(28.dp)
                .clickable(
                    onClickLabel = removeContentDescription,
                    role = Role.Button,
                    onClick = onRemove,
                )
                .semantics { contentDescription = removeContentDescription },
            contentAlignment = Alignment.Center,
        ) {
            // The circle uses backgroundDeep so the close glyph stands out from the surfaceSoft
            // pill.
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .velnoTraSurface(colors.backgroundDeep, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The icon has no description of its own because the enclosing box already
                // describes the remove action.
                VelnoTraIcon(
                    icon = VelnoTraIcons.Close,
                    contentDescription = null,
                    tint = colors.textSecondary,
                    size = VelnoTraTheme.iconSizes.tiny,
                    strokeWidth = VelnoTraTheme.iconSizes.strokeActive,
                )
            }
        }
    }
}

/**
 * A dashed-outline pill with a plus icon and [label].
 */
@Composable
fun AddChip(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // `dashedBorder` replaces `velnoTraSurface`, so the chip has an outline but no fill color. No
    // content description is set, so accessibility services read the Text label, and the plus icon
    // stays silent.
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier
            .minimumInteractiveComponentSize()
            .dashedBorder(color = colors.backgroundDeep, shape = VelnoTraTheme.shapes.pill)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(
                horizontal = VelnoTraTheme.spacing.md,
                vertical = VelnoTraTheme.spacing.sm,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon and label both use `accentText`, so the whole chip reads as one action.
        VelnoTraIcon(
            icon = VelnoTraIcons.Plus,
            contentDescription = null,
            tint = colors.accentText,
            size = VelnoTraTheme.iconSizes.inline,
            strokeWidth = VelnoTraTheme.iconSizes.strokeActive,
        )
        Spacer(Modifier.width(VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs))
        Text(text = label, style = VelnoTraTheme.typography.label, color = colors.accentText)
    }
}

/**
 * Adds the localized selected/not-selected state description.
 */
@Composable
internal fun Modifier.selectedState(selected: Boolean): Modifier {
    // The string is resolved here, in the composable scope, because the `semantics` lambda is not
    // composable and cannot call `stringResource`. A change in `selected` therefore recomposes
    // with the new state text.
    val state =
        stringResource(
            if (selected) R.string.control_selected else R.string.control_not_selected,
        )
    return semantics { stateDescription = state }
}

// region --- Previews ---

@VelnoTraPreviews
@Composable
private fun ChipsPreview() {
    // Renders every chip type with fixed sample values and no-op callbacks, inside PreviewSurface
    // for theming.
    PreviewSurface {
        Column(
            modifier = Modifier.padding(VelnoTraTheme.spacing.md),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        ) {
            // "All meals" matches the first option by equality, so only that chip shows as
            // selected.
            FilterChipRow(
                options = listOf("All meals", "Alerts on", "Lunch", "Male eaters"),
                selected = "All meals",
                onSelect = {},
            )
            Row(horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs)) {
                // Tags receive localized strings, and the Proposal tag is the only one that falls
                // back to the sparkles icon.
                Tag(stringResource(R.string.meal_lunch), tone = TagTone.Accent, leadingIcon = VelnoTraIcons.Meal)
                Tag(stringResource(R.string.tag_new), tone = TagTone.Neutral)
                Tag(stringResource(R.string.tag_open), tone = TagTone.Live)
                Tag(stringResource(R.string.tag_proposal_public), tone = TagTone.Proposal)
                Tag(stringResource(R.string.proposal_tag_swapped), tone = TagTone.Accent)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs)) {
                // Placeholder names for the preview.
                PersonChip(name = "Chris", painter = null, selected = true, onClick = {})
                PersonChip(
                    name = "Siv",
                    painter = null,
                    selected = false,
                    onClick = {},
                    contentDescription = "Filter by Siv",
                )
                PersonChip(name = "Alex", painter = null, selected = false, onClick = {})
            }
            Row(horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs)) {
                // The first two reaction chips have no `onClick`, so they run in toggle mode, and
                // their `onClickLabel` values are not used. The third chip is in click mode and
                // selected, so its description comes from the `reaction_chip_yours` plural.
                ReactionChip("🔥", count = 3, label = "fire", selected = true,
                    onToggle = {}, onClickLabel = "Fire by you")
                ReactionChip("🎉", count = 2, label = "party popper", selected = false,
                    onToggle = {}, onClickLabel = "Rect_Celebrate")
                ReactionChip("🔥", count = 3, label = "fire", selected = true,
                    onToggle = {}, onClick = {})
            }
            Row(horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs)) {
                // The badge's count and its description are passed separately, so the caller must
                // keep them consistent.
                CountBadge(VelnoTraIcons.Swap, 3, contentDescription = "3 swaps")
                RemovableChip(label = "Vegan", onRemove = {})
                AddChip("Add attendee", onClick = {})
            }
        }
    }
}

// endregion
