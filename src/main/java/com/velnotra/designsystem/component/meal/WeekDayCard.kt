/*
 * Draws one day of a week plan as a panel with a tappable header followed by a row for each meal
 * slot. WeekDayCard builds the header, then loops over the slots. It gives each WeekSlotRow an add
 * callback already bound to that slot, plus the uppercased names of every slot in the day.
 * WeekSlotRow picks its middle content from dishName and canAddDish. It then appends an optional
 * suggestions badge and either an eaten mark or a planner initial. The preview shows a highlighted
 * today card with adding turned off and a plain card that uses the defaults.
 */
package com.velnotra.designsystem.component.meal

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.chip.CountBadge
import com.velnotra.designsystem.component.chip.Tag
import com.velnotra.designsystem.component.chip.TagTone
import com.velnotra.designsystem.component.dish.InitialBadge
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.designsystem.component.foundation.WholeWordsText
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.text.textResource

/**
 * A day in the week plan.
 *
 * A panel (highlighted or raised) whose **header is one tappable target** — the whole title row
 * opens that day. The header says "open" with a trailing plain chevron and the row itself is the
 * button (mergeDescendants + Role.Button).
 * Rows are at least 52dp and grow with their text; a slot with nothing planned offers
 * "+ Add dish" when [canAddDish], otherwise it states that nothing is planned.
 */
@Composable
fun WeekDayCard(
    title: String,
    plannedLabel: String,
    isToday: Boolean,
    slots: List<WeekSlotUi>,
    onOpenDay: () -> Unit,
    onAddDish: (WeekSlotUi) -> Unit,
    modifier: Modifier = Modifier,
    highlighted: Boolean = false,
    canAddDish: Boolean = true,
) {
    val colors = VelnoTraTheme.colors
    // The panel tone comes from highlighted, and the same flag later decides whether the header's
    // marker dot is filled or drawn as a ring.
    VelnoTraPanel(
        modifier = modifier,
        tone = if (highlighted) PanelTone.Highlighted else PanelTone.Raised,
        shape = VelnoTraTheme.shapes.block,
    ) {
        // The whole header row is the open-day tap target; the chevron is plain
        // decoration, not its own button.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    role = Role.Button,
                    onClickLabel = textResource(R.string.week_day_open, title),
                    onClick = onOpenDay,
                )
                .semantics(mergeDescendants = true) { heading() }
                .padding(
                    start = VelnoTraTheme.spacing.lg,
                    end = VelnoTraTheme.spacing.md,
                    top = VelnoTraTheme.spacing.md,
                    bottom = VelnoTraTheme.spacing.md,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The Today tag and its leading spacer appear together only when isToday, so a title
            // without the tag has no stray gap after it.
            Text(title, style = VelnoTraTheme.typography.dayTitle, color = colors.textPrimary)
            if (isToday) {
                Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
                Tag(text = stringResource(R.string.week_day_today), tone = TagTone.Live)
            }
            // Title and tag have no weight, so this weighted spacer takes all leftover width and
            // pushes the marker, planned label and chevron to the row's end.
            Spacer(Modifier.weight(1f))
            // Marker dot: filled when highlighted, a ring otherwise.
            Box(
                modifier = Modifier
                    .size(7.dp)
                    .velnoTraSurface(
                        color = if (highlighted) colors.accentMarker else Color.Transparent,
                        shape = CircleShape,
                        borderColor = if (highlighted) null else colors.accentMarker,
                        borderWidth = 1.3.dp,
                    ),
            )
            // The dot-to-label gap is deliberately 2dp wider than the xs step.
            Spacer(Modifier.width(VelnoTraTheme.spacing.xs + 2.dp))
            Text(
                plannedLabel,
                style = VelnoTraTheme.typography.caption,
                color = colors.textSecondary,
            )
            Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
            // With a null description the chevron adds nothing to the merged node, so the header
            // is announced through its own text and the open-day click label.
            VelnoTraIcon(
                icon = VelnoTraIcons.chevron,
                contentDescription = null,
                tint = colors.textSecondary,
                size = VelnoTraTheme.iconSizes.inline,
            )
        }

        // Each slot puts a divider above its row, so one divider separates the header from the
        // first slot and none follows the last. With an empty list the card is just the header.
        slots.forEach { slot ->
            VelnoTraDivider()
            // Every row gets the same list of all slot names in the day, for example BREAKFAST,
            // PRE-WORKOUT, DINNER on the preview's today card, not only its own name. The add
            // lambda captures this slot, so the row calls it with no argument.
            WeekSlotRow(
                slot = slot,
                onAddDish = { onAddDish(slot) },
                // The day's slot names, passed as locked words to every eyebrow.
                lockedWords = slots.map { it.slot.uppercase() },
                canAddDish = canAddDish,
            )
        }
    }
}

/**
 * Slot eyebrow (with a Now tag) · dish + sides, an add-dish button or "Nothing planned" ·
 * suggestions badge · eaten mark or planner initial.
 *
 * 52dp MINIMUM, not fixed: short rows stay at 52, rows with longer dish names grow to hold them.
 */
@Composable
private fun WeekSlotRow(
    slot: WeekSlotUi,
    canAddDish: Boolean,
    onAddDish: () -> Unit,
    lockedWords: List<String> = emptyList(),
) {
    // Colors are read once here and reused by every branch below.
    val colors = VelnoTraTheme.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            // One merged node for the whole row.
            .semantics(mergeDescendants = true) {}
            .defaultMinSize(minHeight = 52.dp)
            .padding(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A fixed 78dp eyebrow column keeps the dish column starting at the same x in every row of
        // the card, whatever the slot name's length.
        Column(Modifier.width(78.dp)) {
            // Up to two lines; the day's slot names are passed as locked words.
            WholeWordsText(
                text = slot.slot.uppercase(),
                style = VelnoTraTheme.typography.eyebrow,
                modifier = Modifier.padding(end = VelnoTraTheme.spacing.xs),
                color = if (slot.now) colors.accentText else colors.textTertiary,
                maxLines = 2,
                words = lockedWords,
            )
            // The Now tag goes under the eyebrow, in the same 78dp column, and only for the slot
            // flagged now, which also switches the eyebrow to the accent color.
            if (slot.now) {
                Tag(
                    text = stringResource(R.string.meal_now),
                    tone = TagTone.Live,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
        }
        // The branches are checked in order. With no dish and adding off, the row shows the
        // nothing-planned text. With no dish and adding on, it shows the dashed button. Otherwise
        // it shows the dish. In the preview, the today card's Dinner takes the first branch and
        // Friday's Dinner takes the second.
        if (slot.dishName == null && !canAddDish) {
            // No add action offered here — just state that nothing is planned.
            Text(
                stringResource(R.string.week_slot_nothing_planned),
                modifier = Modifier.weight(1f),
                style = VelnoTraTheme.typography.caption,
                color = colors.textTertiary,
            )
        } else if (slot.dishName == null) {
            // The spoken label names the slot, so screen-reader users hear which slot the add
            // action targets rather than a generic add-dish phrase.
            VelnoTraButton(
                text = stringResource(R.string.meal_add_dish),
                onClick = onAddDish,
                modifier = Modifier.weight(1f),
                style = ButtonStyle.Dashed,
                size = ButtonSize.Compact,
                leadingIcon = VelnoTraIcons.plus,
                accessibilityLabel = textResource(R.string.week_slot_add_dish_action, slot.slot),
            )
        } else {
            // Each of the three middle variants gets weight 1f, so the badge, eaten mark and
            // initial stay pinned to the row's end whichever one is shown.
            Column(Modifier.weight(1f)) {
                // Eaten drops one step, to secondary, never to tertiary.
                Text(
                    slot.dishName,
                    style = VelnoTraTheme.typography.cardTitle,
                    color = if (slot.eaten) colors.textSecondary else colors.textPrimary,
                )
                // The sides line is drawn only when sides is non-null, and a row with it grows
                // past the 52dp minimum when needed.
                slot.sides?.let {
                    Text(it, style = VelnoTraTheme.typography.caption, color = colors.textSecondary)
                }
            }
        }
        // The badge appears only for a positive count, so zero or a negative value hides it. n is
        // passed as both the plural quantity and the format argument. Breakfast in the preview,
        // with 2, selects the plural form for 2 and fills in 2.
        slot.suggestions.takeIf { it > 0 }?.let { n ->
            Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
            CountBadge(
                icon = VelnoTraIcons.bulb,
                count = n,
                contentDescription = pluralStringResource(
                    R.plurals.week_slot_suggestions, n, n,
                ),
            )
        }
        // Eaten takes precedence over the planner initial. The preview's eaten Breakfast has
        // plannedBy R but shows only the check and label.
        if (slot.eaten) {
            Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
            VelnoTraIcon(
                icon = VelnoTraIcons.check,
                contentDescription = null,
                tint = colors.textSecondary,
                size = VelnoTraTheme.iconSizes.inline,
            )
            // The leading space separates the label from the check icon, because no Spacer sits
            // between them.
            Text(
                " " + stringResource(R.string.week_slot_eaten),
                style = VelnoTraTheme.typography.caption,
                color = colors.textSecondary,
            )
        } else {
            // The planner initial is shown only for an uneaten slot with a non-null plannedBy,
            // after a small spacer.
            slot.plannedBy?.let {
                Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
                InitialBadge(name = it)
            }
        }
    }
}

/**
 * The preview renders both card variants in a padded column, 12dp apart.
 */
@VelnoTraPreviews
@Composable
private fun WeekDayPreview() = PreviewSurface {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Adding is off here, so the empty Dinner, which is also the now slot, gets the
        // nothing-planned text beside its Now tag. Breakfast shows a badge of 2 and the eaten
        // mark.
        WeekDayCard(
            title = "Today · Thursday 15",
            plannedLabel = "2 of 3 eaten",
            isToday = true,
            highlighted = true,
            canAddDish = false,
            onOpenDay = {},
            onAddDish = {},
            slots = listOf(
                WeekSlotUi(
                    key = "Breakfast", slot = "Breakfast", dishName = "Upma", sides = "+ chutney",
                    suggestions = 2, now = false, eaten = true, plannedBy = "R",
                ),
                WeekSlotUi(
                    key = "Pre-workout", slot = "Pre-workout", dishName = "Grilled chicken", sides = "+ veg & rice",
                    suggestions = 0, now = false, eaten = true, plannedBy = "R",
                ),
                WeekSlotUi(
                    key = "Dinner", slot = "Dinner", dishName = null, sides = null,
                    suggestions = 0, now = true, eaten = false, plannedBy = null,
                ),
            ),
        )
        // This card keeps the defaults, highlighted false and canAddDish true. Its ring marker is
        // unfilled, the empty Dinner gets the dashed add button, and Lunch shows a badge of 2 and
        // the initial A.
        WeekDayCard(
            title = "Friday 16",
            plannedLabel = "1 plate planned",
            isToday = false,
            onOpenDay = {},
            onAddDish = {},
            slots = listOf(
                WeekSlotUi(
                    key = "Lunch", slot = "Lunch", dishName = "Tomato dal & rice", sides = "+ cabbage",
                    suggestions = 2, now = false, eaten = false, plannedBy = "A",
                ),
                WeekSlotUi(
                    key = "Dinner", slot = "Dinner", dishName = null, sides = null,
                    suggestions = 0, now = false, eaten = false, plannedBy = null,
                ),
            ),
        )
    }
}
