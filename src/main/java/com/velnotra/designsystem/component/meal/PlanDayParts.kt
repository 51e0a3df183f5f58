/*
 * Composable parts of a meal-plan day screen, built from the design system's panels, buttons,
 * icons and theme tokens. PastMealsCard draws a header row and then one PastMealRow per meal, and
 * turns its index-taking callbacks into a no-argument lambda for each row. ReactionPicker draws a
 * single-choice group of emoji options, which defaults to MealReactions. EmptyWeekDoor is a
 * separate notice panel with one action button. Spacing, colours and sizes are read from
 * VelnoTraTheme during composition, and when a callback is null its control or tap handling is
 * left out.
 */
package com.velnotra.designsystem.component.meal

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.text.textResource

/**
 * The default reaction set; each emoji carries the spoken name a screen reader uses.
 */
internal val MealReactions: List<ReactionOption> = listOf(
    ReactionOption("😋", R.string.reaction_name_yum),
    ReactionOption("❤️", R.string.reaction_name_love),
    ReactionOption("👍", R.string.reaction_name_thumbs_up),
    ReactionOption("🔥", R.string.reaction_name_fire),
    ReactionOption("🙌", R.string.reaction_name_celebrate),
)

/**
 * A card listing past meals under an eyebrow heading, with an optional hide button. Each meal is a
 * [PastMealRow], separated by dividers.
 */
@Composable
fun PastMealsCard(
    eyebrow: String,
    meals: List<PastMealUi>,
    modifier: Modifier = Modifier,
    onHide: (() -> Unit)? = null,
    onOpen: ((Int) -> Unit)? = null,
    onEdit: ((Int) -> Unit)? = null,
) {
    // The header row is placed before the meal rows, and every row is drawn inside the same panel.
    VelnoTraPanel(modifier) {
        Row(
            modifier = Modifier.padding(
                start = VelnoTraTheme.spacing.cardPadding,
                top = VelnoTraTheme.spacing.sm,
                end = VelnoTraTheme.spacing.md,
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the eyebrow all the width that is left, which pushes the hide
            // button to the end of the row, and heading() lets screen-reader users jump to this
            // title.
            Eyebrow(eyebrow, Modifier.weight(1f).semantics { heading() })
            onHide?.let {
                // Kotlin's lowercase() uses the invariant locale, so "Last Week" becomes "last
                // week" inside the spoken hide label whatever the device language is.
                val lowerEyebrow = eyebrow.lowercase()
                VelnoTraButton(
                    text = stringResource(R.string.past_meals_hide),
                    onClick = it,
                    style = ButtonStyle.Soft,
                    size = ButtonSize.Compact,
                    accessibilityLabel = textResource(R.string.past_meals_hide_action, lowerEyebrow),
                )
            }
        }
        // A divider is drawn only before rows after the first, so three meals get two dividers and
        // an empty list shows only the header.
        meals.forEachIndexed { index, meal ->
            if (index > 0) VelnoTraDivider()
            // Each row's callback is remembered with the callback and the index as keys, so a row
            // keeps the same lambda across recompositions until either one changes; for example,
            // the third row gets a lambda that calls open(2).
            PastMealRow(
                meal = meal,
                onOpen = onOpen?.let { open -> remember(open, index) { { open(index) } } },
                onEdit = onEdit?.let { edit -> remember(edit, index) { { edit(index) } } },
            )
        }
    }
}

/**
 * One past-meal row: the dish plate, the slot eyebrow over the dish name and optional sides, a done
 * check, and an edit button when the meal has an edit label and [onEdit] is set. Tapping the row
 * opens the meal when [onOpen] is set.
 */
@Composable
private fun PastMealRow(
    meal: PastMealUi,
    onOpen: (() -> Unit)?,
    onEdit: (() -> Unit)?,
) {
    val colors = VelnoTraTheme.colors
    val editLabel = meal.editLabel
    // clickable comes before the padding modifiers, so the tap area covers the padded bounds, and
    // mergeDescendants makes a screen reader treat the plate, texts and check as one element.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (onOpen != null) Modifier.clickable(
                        role = Role.Button,
                        onClickLabel = textResource(R.string.meal_dish_open, meal.dishName),
                        onClick = onOpen,
                    )
                else Modifier,
            )
            .semantics(mergeDescendants = true) {}
            .padding(
                start = VelnoTraTheme.spacing.cardPadding,
                // A smaller end inset when the trailing edit button is shown.
                end = if (editLabel != null && onEdit != null) VelnoTraTheme.spacing.md
                else VelnoTraTheme.spacing.cardPadding,
            )
            .padding(vertical = VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The plate is fixed at 44dp and always dimmed, and the dish name is used as its
        // description.
        DishPlate(
            painter = meal.photo,
            contentDescription = meal.dishName,
            size = 44.dp,
            dimmed = true,
        )
        Spacer(Modifier.width(VelnoTraTheme.spacing.lg))
        // weight(1f) makes the text column fill the free width, which keeps the check and the edit
        // button at the trailing edge.
        Column(Modifier.weight(1f)) {
            Eyebrow(text = meal.slot)
            Text(
                text = meal.dishName,
                style = VelnoTraTheme.typography.dishName,
                color = colors.textSecondary,
            )
            // The sides caption is composed only when sides is non-null, so a meal without sides
            // has two text lines instead of three.
            meal.sides?.let { sides ->
                Text(
                    text = sides,
                    style = VelnoTraTheme.typography.caption,
                    color = colors.textTertiary,
                )
            }
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
        // The check icon is drawn on every row without a condition, and its spoken description
        // marks each listed meal as done.
        VelnoTraIcon(
            icon = VelnoTraIcons.check,
            contentDescription = stringResource(R.string.past_meal_done),
            tint = colors.textTertiary,
            size = VelnoTraTheme.iconSizes.tiny,
            strokeWidth = VelnoTraTheme.iconSizes.strokeActive,
        )
        // The edit button shows only when there is both a label and a handler.
        if (editLabel != null && onEdit != null) {
            Spacer(Modifier.width(VelnoTraTheme.spacing.xs))
            // editLabel is used only as the button's spoken description, and the button itself
            // shows a pencil icon.
            RoundIconButton(
                icon = VelnoTraIcons.pencil,
                contentDescription = editLabel,
                onClick = onEdit,
                style = RoundButtonStyle.Bare,
            )
        }
    }
}

/**
 * A single-select row of reaction emojis. When [floating], it sits on a raised pill surface.
 * [onMore] adds a trailing button for more reactions.
 */
@Composable
fun ReactionPicker(
    selected: String?,
    onPick: (ReactionOption) -> Unit,
    modifier: Modifier = Modifier,
    options: List<ReactionOption> = MealReactions,
    floating: Boolean = true,
    onMore: (() -> Unit)? = null,
) {
    val colors = VelnoTraTheme.colors
    // When floating is set, the row gets a pill surface with lift elevation, a hairline border and
    // xs inner padding; otherwise it has no background. selectableGroup lets accessibility
    // services treat the options as one single-choice set.
    Row(
        modifier = modifier
            .then(
                if (floating) Modifier
                    .velnoTraSurface(
                        colors.surface,
                        VelnoTraTheme.shapes.pill,
                        VelnoTraTheme.elevation.lift,
                        colors.hairline,
                    )
                    .padding(VelnoTraTheme.spacing.xs)
                else Modifier,
            )
            .selectableGroup(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An option counts as selected when its emoji string equals selected. A null selected
        // highlights nothing, and options with the same emoji would be highlighted together.
        options.forEach { option ->
            val isSelected = option.emoji == selected
            // Screen readers announce the option's name instead of the emoji.
            val description = stringResource(option.label)
            // minimumInteractiveComponentSize keeps the touch target at the Material minimum even
            // though the visual circle is 42dp when floating. Only the selected option gets the
            // accent tint and a 1.5dp accent border. selectable calls onPick on every tap,
            // including a tap on the option that is already selected.
            Box(
                Modifier
                    .minimumInteractiveComponentSize()
                    .size(if (floating) 42.dp else VelnoTraTheme.sizes.control)
                    .velnoTraSurface(
                        color = if (isSelected) colors.accentTint else Color.Transparent,
                        shape = CircleShape,
                        border = if (isSelected) colors.accentMarker else null,
                        borderWidth = 1.5.dp,
                    )
                    .selectable(
                        selected = isSelected,
                        role = Role.RadioButton,
                        onClick = { onPick(option) },
                    )
                    .semantics { contentDescription = description },
                contentAlignment = Alignment.Center,
            ) {
                // The emoji is drawn with the sheetTitle text style, which sets the size of the
                // glyph inside the circle.
                Text(
                    text = option.emoji,
                    style = VelnoTraTheme.typography.sheetTitle,
                )
            }
        }
        // The more button is placed after the options in the same row and is 42dp whether or not
        // the picker is floating.
        onMore?.let {
            RoundIconButton(
                icon = VelnoTraIcons.plus,
                contentDescription = stringResource(R.string.reaction_more),
                onClick = it,
                style = RoundButtonStyle.Soft,
                size = 42.dp,
            )
        }
    }
}

/**
 * A notice panel for a week without meals: a badge, a title over a detail line, and an action
 * button.
 */
@Composable
fun EmptyWeekDoor(
    title: String,
    detail: String,
    actionLabel: String,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The ProposalNotice tone and the block shape set this panel apart from the plain panels used
    // for past meals.
    VelnoTraPanel(
        modifier = modifier,
        tone = PanelTone.ProposalNotice,
        shape = VelnoTraTheme.shapes.block,
    ) {
        Row(
            modifier = Modifier.padding(
                start = VelnoTraTheme.spacing.lg,
                top = VelnoTraTheme.spacing.md,
                end = VelnoTraTheme.spacing.md,
                bottom = VelnoTraTheme.spacing.md,
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The sparkles badge uses the Proposal tone so that it matches the ProposalFilled
            // action button.
            IconBadge(
                icon = VelnoTraIcons.sparkles,
                tone = IconBadgeTone.Proposal,
            )
            Spacer(Modifier.width(VelnoTraTheme.spacing.md))
            // The column takes the free width, and its merged semantics make the title and detail
            // be read out as one element.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .semantics(mergeDescendants = true) { },
            ) {
                Text(
                    text = title,
                    style = VelnoTraTheme.typography.cardTitle,
                    color = VelnoTraTheme.colors.textPrimary,
                )
                Text(
                    text = detail,
                    style = VelnoTraTheme.typography.caption,
                    color = VelnoTraTheme.colors.textSecondary,
                )
            }
            Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
            // The spoken label wraps actionLabel in a string resource, so screen readers hear more
            // context than the short visible text.
            VelnoTraButton(
                text = actionLabel,
                onClick = onAction,
                style = ButtonStyle.ProposalFilled,
                size = ButtonSize.Compact,
                accessibilityLabel = textResource(R.string.empty_week_action, actionLabel),
            )
        }
    }
}

/**
 * A design-time preview whose content is drawn inside PreviewSurface.
 */
@VelnoTraPreviews
@Composable
private fun PlanDayPartsPreview() {
    PreviewSurface {
        lambda937594()
    }
}
