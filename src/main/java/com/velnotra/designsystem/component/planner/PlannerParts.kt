/*
 * Provides the planner's Compose building blocks: cards and rows for choosing a plan scope,
 * reviewing a proposed week, showing draft progress and outcomes, listing applied days and
 * reasons, swapping a dish and starting planner actions. None of them keeps state of its own.
 * Callers pass in flags such as selected and receive taps through lambdas, which are handed back
 * the ProposedWeekSlot where one applies. ProposedDayCard is the one composable that routes data:
 * it walks its slots and sends each one to ProposedSlotRow or OpenSlotRow depending on whether the
 * slot has a dish. Every part reads colors, spacing, typography and shapes from VelnoTraTheme
 * while it composes, so it must run inside that theme.
 */
package com.velnotra.designsystem.component.planner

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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.designsystem.token.VelnoTraSpacing
import com.velnotra.model.text.textResource
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.ui.text.style.TextOverflow
import com.velnotra.designsystem.component.foundation.Eyebrow
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.pluralStringResource
import com.velnotra.designsystem.component.feedback.ProgressRing
import com.velnotra.designsystem.component.feedback.RingLabel
import com.velnotra.designsystem.component.feedback.RingTone
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import java.util.Locale
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.painter.Painter
import com.velnotra.designsystem.component.chip.SelectionTone
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.form.RoundCheck
import androidx.compose.foundation.layout.fillMaxSize
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface

// Radio-style card for choosing a plan scope: a round marker, the title, the range and a detail line.
@Composable
fun PlanScopeCard(
    title: String,
    range: String,
    detail: String,
    selected: Boolean,
    onSelect: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // Selection changes both the fill and the border. A selected card gets the proposal tint with
    // an accent border, and an unselected one gets the soft surface with a hairline. The border
    // width is 1.5 dp in both states. selectable comes after the surface and before the padding,
    // so the tap and ripple area covers the whole card, padding included.
    Column(
        modifier = modifier
            .velnoTraSurface(
                color = if (selected) colors.proposal.tint else colors.surfaceSoft,
                shape = VelnoTraTheme.shapes.block,
                border = if (selected) colors.proposal.accent else colors.hairline,
                borderWidth = 1.5.dp,
            )
            .selectable(selected = selected, onClick = onSelect, role = Role.RadioButton)
            .padding(
                horizontal = VelnoTraTheme.spacing.cardPaddingCompact,
                vertical = VelnoTraTheme.spacing.md + 1.dp,
            ),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The 18 dp round marker is filled with the accent and has no border when selected.
            // When unselected it shows the soft surface inside a 2 dp backgroundDeep ring.
            Box(
                modifier = Modifier
                    .size(18.dp)
                    .velnoTraSurface(
                        color = if (selected) colors.proposal.accent else colors.surfaceSoft,
                        shape = CircleShape,
                        border = if (selected) null else colors.backgroundDeep,
                        borderWidth = 2.dp,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The check is drawn only in the selected state. It has no description because the
                // selectable modifier already reports the radio role and its selected state.
                if (selected) {
                    VelnoTraIcon(
                        icon = VelnoTraIcons.check,
                        contentDescription = null,
                        tint = colors.proposal.onAccent,
                        size = 11.dp,
                        strokeWidth = 3f,
                    )
                }
            }
            Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
            Text(title, color = colors.textPrimary, style = VelnoTraTheme.typography.cardTitle)
        }
        Text(range, color = colors.textSecondary, style = VelnoTraTheme.typography.caption)
        Text(detail, color = colors.textTertiary, style = VelnoTraTheme.typography.fine)
    }
}

// Proposal panel for one day: a header with the day and its meta line, then one row per proposed slot.
@Composable
fun ProposedDayCard(
    dayLabel: String,
    meta: String,
    slots: List<ProposedWeekSlot>,
    onRedraw: () -> Unit,
    onOpenSlot: (ProposedWeekSlot) -> Unit,
    onPickOne: (ProposedWeekSlot) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    val spacing = VelnoTraTheme.spacing
    VelnoTraPanel(modifier, tone = PanelTone.Proposal, shape = VelnoTraTheme.shapes.card) {
        Column(verticalArrangement = Arrangement.spacedBy(spacing.sm)) {
            // The header row gives the day text all the width left over, through weight 1f, and
            // pins the Redraw action to the end, aligned to the top.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(spacing.sm),
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(dayLabel, color = colors.textPrimary, style = VelnoTraTheme.typography.cardTitle)
                    Text(meta, color = colors.textSecondary, style = VelnoTraTheme.typography.caption)
                }
                // Redraw is plain clickable text with no argument, so onRedraw covers the whole
                // day rather than a single slot.
                Text(
                    "Redraw",
                    modifier = Modifier.clickable(onClick = onRedraw),
                    color = colors.proposal.accent,
                    style = VelnoTraTheme.typography.caption,
                )
            }
            // An empty slots list leaves just the header. A slot with a dish is one tap target that
            // opens the slot; an open slot (no dish) offers "Pick" instead.
            slots.forEach { slot ->
                if (slot.dishName != null) ProposedSlotRow(slot, onOpenSlot) else OpenSlotRow(slot, onPickOne)
            }
        }
    }
}

/**
 * A full-width tappable row for one proposed slot: the slot label, the dish
 * name, an optional sides line and a trailing chevron. 56 dp minimum height.
 */
@Composable
private fun ProposedSlotRow(
    slot: ProposedWeekSlot,
    onSlotClick: (ProposedWeekSlot) -> Unit,
) {
    val colors = VelnoTraTheme.colors
    val spacing = VelnoTraTheme.spacing
    // The accessibility click label is built from the string resource with slot.slot as its format
    // argument, so the spoken action names the slot.
    val semanticsLabel = textResource(R.string.proposed_slot_open, slot.slot)
    // The order of the modifiers matters. clickable wraps the merged semantics, so the label, the
    // dish and the sides are read as one button. defaultMinSize sits outside the padding, so the
    // 56 dp minimum includes that padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                onClickLabel = semanticsLabel,
                role = Role.Button,
                onClick = { onSlotClick(slot) },
            )
            .semantics(mergeDescendants = true) {}
            .defaultMinSize(minHeight = 56.dp)
            .padding(start = spacing.lg, top = spacing.sm, end = spacing.md, bottom = spacing.sm),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The slot label has a fixed width of 74 dp so that dish names start at the same x
        // position in every row of the card.
        Eyebrow(
            text = slot.slot,
            modifier = Modifier.width(74.dp),
            color = colors.proposal.text,
        )
        Spacer(Modifier.width(spacing.md))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // ProposedDayCard sends only slots whose dishName is non-null, but the field is
            // nullable, so orEmpty turns it into a String. The name is cut to one line with an
            // ellipsis.
            Text(
                text = slot.dishName.orEmpty(),
                style = VelnoTraTheme.typography.cardTitle,
                color = colors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The sides line is added only when sides is non-null. It is formatted through a
            // string resource and kept to one line.
            if (slot.sides != null) {
                Text(
                    text = textResource(R.string.proposed_slot_sides, slot.sides),
                    style = VelnoTraTheme.typography.caption,
                    color = colors.textTertiary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // The chevron is decorative, with a null description. The row's click label already names
        // the action.
        VelnoTraIcon(
            icon = VelnoTraIcons.chevron,
            contentDescription = null,
            tint = colors.textTertiary,
            size = 16.dp,
        )
    }
}

/** Bordered sticker badge. */
@Composable
fun PlanSticker(text: String, modifier: Modifier = Modifier, color: Color = VelnoTraTheme.colors.brand, back: Color = VelnoTraTheme.colors.accentTint) {
    // The background and the border use the same spine-radius shape. The border is the text color
    // at 55% alpha, so a custom color also recolors the outline. The padding is applied last, so
    // it sits inside the border.
    Text(text = text, color = color, style = VelnoTraTheme.typography.fine,
        modifier = modifier.background(back, RoundedCornerShape(VelnoTraTheme.radius.spine)).border(1.5.dp, color.copy(alpha = 0.55f), RoundedCornerShape(VelnoTraTheme.radius.spine)).padding(horizontal = 7.dp, vertical = 3.dp))
}

/** A filled planned-week day square / slot tile. */
@Composable
fun WeekDayCell(number: Int, day: String, dish: String?, modifier: Modifier = Modifier) {
    val colors = VelnoTraTheme.colors
    // empty, true when dish is null, drives every styling choice below. For example, dish = null
    // gives a soft surface with a hairline border, the number in textPrimary and the day in
    // textTertiary. dish = "Soup" gives a brand fill, no border and all text in onAccent.
    val empty = dish == null
    val bg = if (empty) colors.surfaceSoft else colors.brand
    Column(
        modifier = modifier.defaultMinSize(minHeight = 70.dp)
            .background(bg, RoundedCornerShape(VelnoTraTheme.radius.row))
            .then(if (empty) Modifier.border(1.dp, colors.hairline, RoundedCornerShape(VelnoTraTheme.radius.row)) else Modifier)
            .padding(horizontal = 6.dp, vertical = 5.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = number.toString(),
            color = if (empty) colors.textPrimary else colors.onAccent,
            style = VelnoTraTheme.typography.cardDisplay,
        )

        Text(
            text = day,
            color = if (empty) colors.textTertiary else colors.onAccent,
            style = VelnoTraTheme.typography.label,
        )

        // The dish name appears only for filled cells. It is centered, kept to at most two lines
        // and cut with an ellipsis. A 2 dp gap separates it from the day label.
        if (!empty) {
            Spacer(Modifier.height(2.dp))
            Text(
                dish,
                color = VelnoTraTheme.colors.onAccent,
                style = VelnoTraTheme.typography.fine,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** A proposed-week slot left open, with a button to pick it. */
@Composable
private fun OpenSlotRow(slot: ProposedWeekSlot, onPick: (ProposedWeekSlot) -> Unit) {
    val colors = VelnoTraTheme.colors
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.xs), verticalAlignment = Alignment.CenterVertically) {
        // Only this inner row merges semantics, so screen readers hear the slot label, the "left
        // open" text and the note as one node. The Pick button stays a separate focusable element.
        Row(modifier = Modifier.weight(1f).semantics(mergeDescendants = true) {}, verticalAlignment = Alignment.CenterVertically) {
            Eyebrow(slot.slot, modifier = Modifier.width(74.dp))
            Spacer(Modifier.width(VelnoTraTheme.spacing.md))
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                Text(stringResource(R.string.proposed_slot_left_open), color = colors.textTertiary, style = VelnoTraTheme.typography.label)
                // The note line appears only when openNote is non-null. Without a note, the slot
                // shows just the "left open" label.
                if (slot.openNote != null) Text(slot.openNote, color = colors.textTertiary, style = VelnoTraTheme.typography.fine)
            }
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
        // The visible text is the short Pick string. The accessibility label is formatted with
        // slot.slot so the spoken action says which slot it fills. Tapping it passes this slot
        // back to onPick.
        VelnoTraButton(stringResource(R.string.proposed_slot_pick), { onPick(slot) }, style = ButtonStyle.Dashed, size = ButtonSize.Compact, accessibilityLabel = textResource(R.string.proposed_slot_pick_action, slot.slot))
    }
}

/**
 * The card pairs a 68 dp ring-style value and unit with body text and an optional note. The row
 * merges its semantics, so everything is read as one item.
 */
@Composable
fun DraftSummaryCard(
    value: String,
    unit: String,
    body: String,
    modifier: Modifier = Modifier,
    note: String? = null,
) {
    VelnoTraPanel(modifier = modifier) {
        Row(
            modifier = Modifier
                .semantics(mergeDescendants = true) {}
                .padding(VelnoTraTheme.spacing.cardPadding, vertical = VelnoTraTheme.spacing.lg),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RingLabel(
                value = value,
                unit = unit,
                modifier = Modifier.width(68.dp),
            )
            Spacer(modifier = Modifier.width(VelnoTraTheme.spacing.lg))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
            ) {
                // The body text keeps the body style but takes the font size and line height of
                // the label style.
                Text(
                    text = body,
                    color = VelnoTraTheme.colors.textSecondary,
                    style = VelnoTraTheme.typography.body.copy(
                        fontSize = VelnoTraTheme.typography.label.fontSize,
                        lineHeight = VelnoTraTheme.typography.label.lineHeight,
                    ),
                )
                // The note is drawn only when it is non-null. It uses the accent text color and
                // the fine style, with the weight of captionStrong.
                if (note != null) {
                    Text(
                        text = note,
                        color = VelnoTraTheme.colors.accentText,
                        style = VelnoTraTheme.typography.fine.copy(
                            fontWeight = VelnoTraTheme.typography.captionStrong.fontWeight,
                        ),
                    )
                }
            }
        }
    }
}

@Composable
fun DraftProgressPlate(
    done: Int,
    total: Int,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // Progress is done divided by total. For example, done = 3 and total = 4 gives 0.75 and the
    // center text "3/4". The spoken description chooses its plural form by total and is formatted
    // with done and then total.
    ProgressRing(
        // An empty draft counts as no progress instead of dividing by zero.
        progress = if (total == 0) 0f else done.toFloat() / total,
        contentDescription = pluralStringResource(R.plurals.draft_progress_spoken, total, done, total),
        modifier = modifier,
        ringSize = 132.dp,
        strokeWidth = 8.dp,
        tone = RingTone.Proposal,
    ) {
        Text(
            text = "$done/$total",
            color = colors.textSecondary,
        )
    }
}

/**
 * Takes colors as a parameter instead of reading the theme here. The count is split into spans:
 * current uses the primary text color and "/total" uses tertiary. For example, current = 2 and
 * total = 7 shows "2" in primary and "/7" in tertiary.
 */
@Composable
private fun DraftProgressContent(colors: VelnoTraColors, current: Int, total: Int) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = buildAnnotatedString {
                append(current.toString())
                withStyle(SpanStyle(color = colors.textTertiary)) { append("/$total") }
            },
            color = colors.textPrimary,
            style = VelnoTraTheme.typography.progressValue,
        )
        // The unit is uppercased with Locale.ROOT, so the result does not depend on the device
        // locale. It uses the statUnit style with the eyebrow weight.
        Text(
            text = stringResource(R.string.draft_progress_unit).uppercase(Locale.ROOT),
            color = colors.textTertiary,
            style = VelnoTraTheme.typography.statUnit.copy(fontWeight = VelnoTraTheme.typography.eyebrow.fontWeight),
        )
    }
}

@Composable
fun OutcomePlate(icon: VelnoTraIconSpec, modifier: Modifier = Modifier, proposal: Boolean = true) {
    val colors = VelnoTraTheme.colors

    // Two circles are nested. The outer plate is 116 dp with the lift shadow and the inner one is
    // 88 dp, which leaves a 14 dp ring of surface on each side, since (116 − 88) / 2 = 14.
    Box(
        modifier = modifier
            .size(116.dp)
            .velnoTraSurface(
                color = colors.surface,
                shape = CircleShape,
                shadow = VelnoTraTheme.elevation.lift,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // proposal switches both the inner tint and the icon color. true uses the proposal tint
        // and proposal text, and false uses accentTint and accent. The 40 dp icon is decorative.
        Box(
            modifier = Modifier
                .size(88.dp)
                .velnoTraSurface(
                    color = if (proposal) colors.proposal.tint else colors.accentTint,
                    shape = CircleShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            VelnoTraIcon(
                icon = icon,
                contentDescription = null,
                tint = if (proposal) colors.proposal.text else colors.accent,
                size = 40.dp,
            )
        }
    }
}

/**
 * Planner composables: the applied-day row and the proposal reasons block.
 */
/** Applied-plan row: day label and summary, followed by a proposal-tinted check with the "added" note. */
@Composable
fun AppliedDayRow(
    day: String,
    summary: String,
    added: String,
    modifier: Modifier = Modifier,
) {
    val c = VelnoTraTheme.colors
    // The merged semantics read the day, the summary and the added note as one item. The 44 dp
    // minimum height includes the vertical padding, which is sm plus xxs.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = true) {}
            .defaultMinSize(minHeight = 44.dp)
            .padding(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The day is 1.07 times the dishName font size. Its width is at least 64 dp and grows to
        // the widest unbreakable word, through IntrinsicSize.Min, so the summary column starts at
        // the same place for short day names.
        Text(
            day,
            style = VelnoTraTheme.typography.dayTitle.copy(fontSize = VelnoTraTheme.typography.dishName.fontSize * 1.07f),
            color = c.textPrimary,
            modifier = Modifier.widthIn(min = 64.dp).width(IntrinsicSize.Min),
        )
        Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        Text(summary, style = VelnoTraTheme.typography.caption, color = c.textTertiary, modifier = Modifier.weight(1f))
        Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        // The check is decorative and uses the proposal text color, like the added label next to
        // it.
        VelnoTraIcon(VelnoTraIcons.Check, null, tint = c.proposal.text, size = 13.dp, strokeWidth = 2.4f)
        Spacer(Modifier.width(VelnoTraTheme.spacing.xs + 1.dp))
        Text(added, style = VelnoTraTheme.typography.captionStrong, color = c.proposal.text)
    }
}

// ─── ProposalReasonsBlock ─────────────────────────

/** Proposal notice panel with a heading [title] and one line per reason. */
@Composable
fun ProposalReasonsBlock(
    title: String,
    reasons: List<ProposalReason>,
    modifier: Modifier = Modifier,
) {
    val c = VelnoTraTheme.colors
    VelnoTraPanel(modifier, tone = PanelTone.ProposalNotice, shape = VelnoTraTheme.shapes.block) {
        // The column merges its semantics so the block is read as one item. The title keeps a
        // heading flag inside it. An empty reasons list leaves only the title.
        Column(
            modifier = Modifier
                .semantics(mergeDescendants = true) {}
                .padding(horizontal = VelnoTraTheme.spacing.cardPaddingCompact, vertical = VelnoTraTheme.spacing.md),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs),
        ) {
            Text(title, style = VelnoTraTheme.typography.captionStrong, color = c.proposal.text, modifier = Modifier.semantics { heading() })
            // Each reason becomes one ReasonLine with its icon and text, in list order.
            reasons.forEach { r -> ReasonLine(r.icon, r.text) }
        }
    }
}

/*
 * A row that presents a dish with its plate, its name and detail, and a
 * selection check. The whole row is selectable as a radio button.
 */
@Composable
fun SwapDishRow(
    dishName: String,
    painter: Painter,
    detail: String,
    selected: Boolean,
    onSelect: () -> Unit,
    modifier: Modifier = Modifier,
    detailHighlighted: Boolean = false,
) {
    val colors = VelnoTraTheme.colors
    val spacing = VelnoTraTheme.spacing
    val typography = VelnoTraTheme.typography
    // Rows use RectangleShape so they stack edge to edge. Selection only changes the fill to the
    // proposal tint. selectable comes before the padding, so the whole row, padding included, is
    // the radio target.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .velnoTraSurface(
                if (selected) colors.proposal.tint else colors.surface,
                RectangleShape,
            )
            .selectable(selected = selected, onClick = onSelect, role = Role.RadioButton)
            .padding(horizontal = spacing.gutter, vertical = spacing.sm + spacing.xxs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The plate uses dishName as its content description.
        DishPlate(painter = painter, contentDescription = dishName, size = 48.dp)
        Spacer(Modifier.width(spacing.cardPaddingCompact))
        Column(modifier = Modifier.weight(1f)) {
            Text(text = dishName, style = typography.cardTitle, color = colors.textPrimary)
            // detailHighlighted switches the detail color from textSecondary to accentText. The
            // text itself stays the same.
            Text(
                text = detail,
                style = typography.caption,
                color = if (detailHighlighted) colors.accentText else colors.textSecondary,
            )
        }
        Spacer(Modifier.width(spacing.sm))
        // The trailing check follows the selected flag and uses the proposal selection tone.
        RoundCheck(checked = selected, tone = SelectionTone.Proposal)
    }
}

@Composable
fun PlannerActionRow(
    icon: VelnoTraIconSpec,
    title: String,
    detail: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // clickable wraps the merged semantics, so the title and detail are announced as one button.
    // The 62 dp minimum height includes the md vertical padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(role = Role.Button, onClick = onClick)
            .semantics(mergeDescendants = true) {}
            .defaultMinSize(minHeight = 62.dp)
            .padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The leading icon sits in a 38 dp soft circle with a hairline border. It is tinted with
        // the accent and sized by the theme's row icon size.
        Box(
            modifier = Modifier
                .size(38.dp)
                .velnoTraSurface(
                    shape = CircleShape,
                    color = colors.surfaceSoft,
                    border = colors.hairline,
                ),
            contentAlignment = Alignment.Center,
        ) {
            VelnoTraIcon(
                icon = icon,
                contentDescription = null,
                tint = colors.accent,
                size = VelnoTraTheme.iconSizes.row,
            )
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.md + 1.dp))
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(text = title, style = VelnoTraTheme.typography.cardTitle, color = colors.textPrimary)
            Text(text = detail, style = VelnoTraTheme.typography.caption, color = colors.textSecondary)
        }
        // The trailing chevron is decorative.
        VelnoTraIcon(
            icon = VelnoTraIcons.Chevron,
            contentDescription = null,
            tint = colors.textTertiary,
            size = 16.dp,
        )
    }
}

/**
 * The preview renders two action rows with sample text and no-op clicks. They are centered and
 * spaced by md inside a padded full-size box.
 */
@VelnoTraPreviews
@Composable
private fun PlannerPartsPreview() {
    PreviewSurface {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(VelnoTraTheme.spacing.lg),
            contentAlignment = Alignment.Center,
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md)) {
                PlannerActionRow(
                    icon = VelnoTraIcons.UtensilsCrossed,
                    title = "Apply Monday anchors",
                    detail = "Breakfast · Lunch · Dinner",
                    onClick = {},
                )
                PlannerActionRow(
                    icon = VelnoTraIcons.Calendar,
                    title = "Exceptions · 2",
                    detail = "Holiday lunch · Birthday dinner",
                    onClick = {},
                )
            }
        }
    }
}
