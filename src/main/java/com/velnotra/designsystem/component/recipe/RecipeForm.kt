/*
 * Stateless Compose pieces for recipe and meal-plan form screens: a page header, field labels, a
 * photo drop zone, ingredient rows, a week navigator and selectable slot rows, followed by a
 * preview that stacks them all. None of them keeps state. Text, selection and placeholder flags
 * come in as parameters, and taps go back out through callbacks, so the caller owns all state and
 * must recompose with new values for any change to show. Spacing, colors, type and shapes come
 * from VelnoTraTheme. Accessibility is built in by merging rows into single semantic nodes with
 * headings, roles, click labels and spoken descriptions.
 */
package com.velnotra.designsystem.component.recipe

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.form.RoundCheck
import com.velnotra.designsystem.component.foundation.Eyebrow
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
 * Full-page form header: a round close button, the title as a heading, and on the trailing side
 * either custom [trailing] content or an optional text action (null hides it) followed by [actions].
 */
@Composable
public fun FormScreenHeader(
    title: String,
    onClose: () -> Unit,
    actionLabel: String?,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
    closeLabel: String = stringResource(R.string.recipe_form_close),
    trailing: @Composable (() -> Unit)? = null,
    closeIcon: VelnoTraIconSpec = VelnoTraIcons.Close,
    actions: @Composable (() -> Unit)? = null,
) {
    // Start padding uses md while end padding uses gutter, so the close button and the trailing
    // content sit at different distances from the edges; there is no bottom padding, so the space
    // below is left to the caller.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(
                    start = VelnoTraTheme.spacing.md,
                    end = VelnoTraTheme.spacing.gutter,
                    top = VelnoTraTheme.spacing.lg,
                ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RoundIconButton(
            icon = closeIcon,
            contentDescription = closeLabel,
            onClick = onClose,
        )
        Spacer(Modifier.width(VelnoTraTheme.spacing.xs))
        // Weight 1f gives the title all the width left after the close button and trailing
        // content, which pushes the trailing items to the end; heading() lets screen readers jump
        // to the title.
        Text(
            text = title,
            style = VelnoTraTheme.typography.sheetTitle,
            color = VelnoTraTheme.colors.textPrimary,
            modifier = Modifier
                .weight(1f)
                .semantics { heading() },
        )
        // A non-null trailing replaces both the text action and actions, so actionLabel and
        // onAction are ignored then; for example, trailing plus actionLabel "Save" shows only
        // trailing.
        if (trailing != null) {
            trailing()
        } else {
            if (actionLabel != null) {
                VelnoTraButton(
                    text = actionLabel,
                    onClick = onAction,
                    size = ButtonSize.Medium,
                )
            }
            // The sm spacer is added only together with actions, so it still appears when
            // actionLabel is null, as a gap right after the title.
            if (actions != null) {
                Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
                actions()
            }
        }
    }
}

/**
 * A form field label, merged into a single heading, with an optional smaller [hint] beside it.
 */
@Composable
public fun FormLabel(
    text: String,
    modifier: Modifier = Modifier,
    hint: String? = null,
) {
    val colors = VelnoTraTheme.colors
    // mergeDescendants makes the label and hint one node, so a screen reader reads them as a
    // single heading; Bottom alignment lines up the smaller hint with the bottom of the label.
    Row(
        modifier = modifier.semantics(mergeDescendants = true) { heading() },
        verticalAlignment = Alignment.Bottom,
    ) {
        Text(
            text = text,
            style = VelnoTraTheme.typography.captionStrong,
            color = colors.textSecondary,
        )
        if (hint != null) {
            Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
            Text(
                text = hint,
                style = VelnoTraTheme.typography.fine,
                color = colors.textTertiary,
            )
        }
    }
}

/**
 * A dashed, clickable drop zone for picking a photo: a camera icon above the [label].
 */
@Composable
public fun PhotoDropZone(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // The 128 dp minimum height keeps the zone tall even with a one-line label. Because clickable
    // comes before padding, the padded area is tappable too. spacedBy with CenterVertically keeps
    // the icon and label centred as a group inside that height.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 128.dp)
                .velnoTraSurface(colors.surfaceSoft, VelnoTraTheme.shapes.block)
                .dashedBorder(colors.backgroundDeep, VelnoTraTheme.shapes.block, 1.5.dp)
                .clickable(role = Role.Button, onClick = onClick)
                .padding(VelnoTraTheme.spacing.lg),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon has no description because the label text already tells what the zone does.
        VelnoTraIcon(
            icon = VelnoTraIcons.Camera,
            contentDescription = null,
            tint = colors.textSecondary,
            size = 24.dp,
            strokeWidth = 1.6f,
        )
        Text(
            text = label,
            style = VelnoTraTheme.typography.label,
            color = colors.textSecondary,
        )
    }
}

/**
 * An editable ingredient line: a drag grip (or a blank gap for a [placeholder] row), quantity and
 * unit (or custom [leading] content in their place) and the name. The whole row is read out as one
 * spoken description and is clickable when [onClick] is set.
 */
@Composable
public fun IngredientEditRow(
    quantity: String,
    unit: String,
    name: String,
    modifier: Modifier = Modifier,
    placeholder: Boolean = false,
    onClick: (() -> Unit)? = null,
    leading: @Composable (() -> Unit)? = null,
) {
    // Placeholder rows speak a fixed string and ignore quantity, unit and name; other rows pass
    // all three into recipe_ingredient_spoken, for example "3", "G" and "Chicken breast".
    val spoken =
        if (placeholder) {
            stringResource(R.string.recipe_ingredient_new)
        } else {
            textResource(R.string.recipe_ingredient_spoken, quantity, unit, name)
        }
    val colors = VelnoTraTheme.colors
    val textColor = if (placeholder) colors.textTertiary else colors.textPrimary
    // The click handler is added only when onClick is set, so a row without one has no click
    // semantics or ripple. It is chained before the semantics and padding below, so the whole
    // padded row responds.
    var rowModifier = modifier.fillMaxWidth()
    if (onClick != null) {
        rowModifier =
            rowModifier.clickable(
                onClickLabel =
                    if (placeholder) {
                        stringResource(R.string.recipe_ingredient_add_action)
                    } else {
                        textResource(R.string.recipe_ingredient_edit_action, name)
                    },
                role = Role.Button,
                onClick = onClick,
            )
    }
    // Setting spoken on the merged node gives assistive tech one description for the row instead
    // of its separate texts. The minimum height is the touch-target size minus 10 dp, so a 48 dp
    // target would give rows at least 38 dp high.
    Row(
        modifier =
            rowModifier
                .semantics(mergeDescendants = true) { contentDescription = spoken }
                .defaultMinSize(minHeight = VelnoTraTheme.sizes.minTouchTarget - 10.dp)
                .padding(
                    horizontal = VelnoTraTheme.spacing.cardPaddingCompact,
                    vertical = VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs,
                ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 16 dp spacer matches the 16 dp grip icon, so text in placeholder rows lines up with
        // text in real rows.
        if (placeholder) {
            Spacer(Modifier.width(16.dp))
        } else {
            VelnoTraIcon(
                icon = VelnoTraIcons.GripVertical,
                contentDescription = null,
                tint = colors.backgroundDeep,
                size = 16.dp,
            )
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs))
        // Custom leading content takes the place of quantity and unit only; the name is still
        // drawn after it.
        if (leading != null) {
            leading()
        } else {
            // The quantity gets at least 34 dp, or its minimum intrinsic width if that is wider,
            // so short quantities still keep the unit and name columns aligned across rows.
            Text(
                text = quantity,
                modifier = Modifier.widthIn(min = 34.dp).width(IntrinsicSize.Min),
                color = textColor,
                style = if (placeholder) VelnoTraTheme.typography.caption else VelnoTraTheme.typography.quantity,
            )
            Spacer(Modifier.width(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs))
            // The unit column reserves at least 46 dp even when the unit is empty, as in the
            // placeholder preview row, so names stay aligned.
            Text(
                text = unit,
                modifier = Modifier.widthIn(min = 46.dp).width(IntrinsicSize.Min),
                color = if (placeholder) colors.textTertiary else colors.textSecondary,
                style = VelnoTraTheme.typography.caption,
            )
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs))
        // Weight 1f lets the name fill whatever width the fixed columns leave, ending at the row's
        // padding.
        Text(
            text = name,
            modifier = Modifier.weight(1f),
            color = textColor,
            style = VelnoTraTheme.typography.body,
        )
    }
}

/**
 * A week title heading with previous / next round buttons.
 */
@Composable
public fun WeekPickerHeader(
    title: String,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            modifier =
                Modifier
                    .weight(1f)
                    .semantics { heading() },
            style = VelnoTraTheme.typography.label,
            color = VelnoTraTheme.colors.textPrimary,
        )
        // Both buttons come after the weighted title, so they sit together at the trailing end,
        // with previous before next.
        RoundIconButton(
            icon = VelnoTraIcons.ChevronLeft,
            contentDescription = stringResource(R.string.week_previous),
            onClick = onPrevious,
            style = RoundButtonStyle.Soft,
            size = 32.dp,
        )
        RoundIconButton(
            icon = VelnoTraIcons.Chevron,
            contentDescription = stringResource(R.string.week_next),
            onClick = onNext,
            style = RoundButtonStyle.Soft,
            size = 32.dp,
        )
    }
}

/**
 * A selectable slot row: the slot eyebrow and a note stacked, and a trailing round check, with an
 * accent tint when selected. [multiSelect] switches the row's role from radio button to checkbox.
 */
@Composable
public fun SlotPickRow(
    slot: String,
    note: String,
    selected: Boolean,
    onSelect: () -> Unit,
    modifier: Modifier = Modifier,
    multiSelect: Boolean = false,
) {
    val colors = VelnoTraTheme.colors
    // The tint is drawn only when selected. selectable reports the selected state and the role to
    // accessibility services, but single choice is not enforced here: with either role, the caller
    // decides which rows are selected. The 56 dp minimum keeps rows tall enough to tap.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .background(if (selected) colors.accentTint else Color.Transparent)
                .selectable(
                    selected = selected,
                    onClick = onSelect,
                    role = if (multiSelect) Role.Checkbox else Role.RadioButton,
                )
                .defaultMinSize(minHeight = 56.dp)
                .padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Eyebrow(
                text = slot,
                color = if (selected) colors.accentText else colors.textTertiary,
            )
            Text(
                text = note,
                style = VelnoTraTheme.typography.body,
                color = colors.textSecondary,
            )
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        // The check receives only checked and a width, so taps are handled by the row's selectable
        // and the check just mirrors selected.
        RoundCheck(
            checked = selected,
            modifier = Modifier.width(26.dp),
        )
    }
}

/**
 * Renders each component with empty callbacks, including a normal and a placeholder ingredient row
 * and an unselected and a selected slot row, so the visual states can be compared side by side.
 */
@VelnoTraPreviews
@Composable
private fun RecipeFormPreview() {
    PreviewSurface {
        Column {
            FormScreenHeader(
                title = "Edit Recipe",
                onClose = {},
                actionLabel = "Save",
                onAction = {},
            )
            FormLabel(
                text = "Name",
                hint = "REQUIRED",
                modifier =
                    Modifier.padding(
                        horizontal = VelnoTraTheme.spacing.gutter,
                        vertical = VelnoTraTheme.spacing.md,
                    ),
            )
            PhotoDropZone(
                label = "Add photo",
                onClick = {},
                modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.gutter),
            )
            IngredientEditRow(
                quantity = "3",
                unit = "G",
                name = "Chicken breast",
            )
            // Although this row is a placeholder, its quantity "+2" is still drawn, in caption
            // style and tertiary color, while the spoken text ignores it.
            IngredientEditRow(
                quantity = "+2",
                unit = "",
                name = "skillet + oil",
                placeholder = true,
            )
            WeekPickerHeader(
                title = "July 14 – 20, 2026",
                onPrevious = {},
                onNext = {},
                modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.gutter),
            )
            SlotPickRow(
                slot = "Tuesday · Dinner",
                note = "Salmon bowls with rice",
                selected = false,
                onSelect = {},
            )
            SlotPickRow(
                slot = "Wednesday · Dinner",
                note = "Slow cooker lentil soup",
                selected = true,
                onSelect = {},
            )
        }
    }
}
