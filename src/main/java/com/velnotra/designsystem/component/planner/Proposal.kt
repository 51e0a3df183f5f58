/*
 * Renders the draw flow's proposal surfaces from parameters alone, with no state of their own, and
 * hands every tap back through lambdas so the caller decides what changes. ProposalCard builds its
 * "why" lines from ReasonLine, and ClashCard builds its two comparison rows from the private
 * ClashLine. Optional callbacks act as visibility switches: a null handler drops its control, and
 * sometimes its whole row, instead of showing a disabled one. Rows are merged into single
 * accessibility nodes, and spoken labels name the dish or slot being acted on. Colours, spacing
 * and type all come from VelnoTraTheme, mostly its proposal palette.
 */
package com.velnotra.designsystem.component.planner

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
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
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.chip.AddChip
import com.velnotra.designsystem.component.chip.RemovableChip
import com.velnotra.designsystem.component.chip.Tag
import com.velnotra.designsystem.component.chip.TagTone
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.feedback.Spinner
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.text.textResource

// The draw flow's proposal surfaces:
//
//  • ProposalCard — a slot rendered as a proposal: proposal panel, the dish and
//    its reasons, side chips, then Swap / Clear.
//  • ReasonLine   — one "why this dish" line.
//  • ApplyBar     — the commit bar: redraw, apply or discard.
//  • RuleRow      — a constraint checklist line: done / underway / todo.
//  • ClashCard    — a drawn dish set against the one already planned.

/**
 * The slot wherever the app is proposing rather than deciding: a fresh draw
 * and a swapped dish both wear it, differing only in [origin] (the tag). Pass
 * [replaces] to name the dish it replaced; otherwise leave it null and that
 * line is omitted.
 */
@Composable
fun ProposalCard(
    slot: String,
    dishName: String,
    painter: Painter,
    modifier: Modifier = Modifier,
    origin: ProposalOrigin = ProposalOrigin.Proposed,
    replaces: String? = null,
    /** Why *this* dish: one line under the name. */
    reason: String? = null,
    /** A per-dish reason list, rendered under [reason], one quiet line each. */
    reasons: List<ProposalReason> = emptyList(),
    /** Side dishes, shown as removable chips under the card. */
    sides: List<String> = emptyList(),
    onSideRemove: (String) -> Unit = {},
    onSideAdd: (() -> Unit)? = null,
    onSwap: (() -> Unit)? = null,
    /** Clears the slot back to an empty state. */
    onClear: (() -> Unit)? = null,
    onMore: (() -> Unit)? = null,
) {
    // Shorthand for the proposal palette, used for the slot label colour.
    val p = VelnoTraTheme.colors.proposal
    val spacing = VelnoTraTheme.spacing

    // Sections are stacked in a fixed order inside the proposal-toned panel: head, dish with
    // reasons, side chips, then the action row. Each later section appears only when its inputs
    // call for it.
    VelnoTraPanel(
        modifier = modifier,
        tone = PanelTone.Proposal,
    ) {
        // head: slot label · origin tag · the more action on the right
        Row(
            modifier = Modifier.padding(
                start = spacing.cardPadding,
                top = spacing.xxs,
                end = spacing.xxs,
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight makes this inner row take all width left over, which pushes the more
            // button to the trailing edge. Merging it as one heading lets a screen reader read the
            // slot and its tag together.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .semantics(mergeDescendants = true) { heading() },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only Proposed is tested, so any origin other than Proposed falls through to the
                // swapped tag.
                Eyebrow(text = slot, color = p.text)
                Spacer(Modifier.width(spacing.sm))
                // The tag reflects where the proposal came from.
                if (origin == ProposalOrigin.Proposed) {
                    Tag(text = stringResource(R.string.proposal_tag_proposed), tone = TagTone.Proposal)
                } else {
                    Tag(text = stringResource(R.string.proposal_tag_swapped), tone = TagTone.Swapped)
                }
            }
            // With no handler the more button is left out, and a spacer of minimum touch-target
            // height keeps the head row at least that tall.
            if (onMore != null) {
                RoundIconButton(
                    icon = VelnoTraIcons.dots,
                    contentDescription = textResource(R.string.proposal_more, slot),
                    onClick = onMore,
                    style = RoundButtonStyle.Bare,
                    size = 34.dp,
                )
            } else {
                Spacer(Modifier.height(VelnoTraTheme.sizes.minTouchTarget))
            }
        }

        // the drawn dish + why it was proposed (merged into one node)
        Row(
            modifier = Modifier
                .padding(horizontal = spacing.cardPadding)
                .padding(bottom = spacing.cardPaddingCompact)
                .semantics(mergeDescendants = true) {},
            verticalAlignment = Alignment.Top,
        ) {
            // The plate is fixed at 72 dp and carries the dish name as its description, inside the
            // merged row.
            DishPlate(painter = painter, contentDescription = dishName, size = 72.dp)
            Spacer(Modifier.width(spacing.cardPaddingCompact))
            // The weight lets the text column take the width beside the plate, so long names wrap
            // instead of squeezing the image.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(spacing.xxs),
            ) {
                Text(text = dishName, style = VelnoTraTheme.typography.sheetTitle, color = VelnoTraTheme.colors.textPrimary)
                // what the dish replaced
                if (replaces != null) {
                    // The replaced-dish line always comes first, accented and with extra bottom
                    // padding, so it reads apart from the plain reasons below. The order is
                    // replaces, then reason, then each entry of reasons.
                    ReasonLine(
                        VelnoTraIcons.undo,
                        textResource(R.string.proposal_replaces, replaces),
                        Modifier.padding(bottom = spacing.xxs),
                        accented = true,
                    )
                }
                // why it was proposed
                if (reason != null) {
                    ReasonLine(VelnoTraIcons.undo, reason)
                }
                // An empty list adds nothing. Each entry supplies its own icon, unlike the single
                // reason above.
                for (line in reasons) {
                    ReasonLine(line.icon, line.text)
                }
            }
        }

        // side chips — hidden entirely when there are none and nothing can be added
        if (sides.isNotEmpty() || onSideAdd != null) {
            // FlowRow wraps chips onto further lines when they overflow the width. The lines are
            // packed with no vertical gap.
            FlowRow(
                modifier = Modifier
                    .padding(horizontal = spacing.cardPadding)
                    .padding(bottom = spacing.md),
                horizontalArrangement = Arrangement.spacedBy(spacing.sm),
                verticalArrangement = Arrangement.spacedBy(0.dp),
            ) {
                for (side in sides) {
                    // Each chip's remove action passes its own label back. Two sides with the same
                    // name would therefore report the same string to onSideRemove.
                    RemovableChip(
                        label = side,
                        onRemove = { onSideRemove(side) },
                        removeContentDescription = textResource(R.string.proposal_side_remove, side),
                    )
                }
                if (onSideAdd != null) {
                    // The add chip always follows the existing sides, so it sits at the end of the
                    // last line.
                    AddChip(
                        label = stringResource(R.string.proposal_side_add),
                        onClick = onSideAdd,
                    )
                }
            }
        }

        // the two explicit outcomes — swap to another dish, or clear
        // the slot back to empty.
        if (onSwap != null || onClear != null) {
            // The divider belongs to the action row, so it appears only when at least one of Swap
            // or Clear is offered.
            VelnoTraDivider()
            // The min intrinsic height gives the row a definite height, so the 1 dp separator's
            // fillMaxHeight matches the buttons instead of collapsing or stretching.
            Row(modifier = Modifier.height(IntrinsicSize.Min)) {
                // Both buttons carry weight 1f. A lone button fills the row, and two buttons split
                // it evenly.
                if (onSwap != null) {
                    // The accessible label names the dish being swapped.
                    VelnoTraButton(
                        text = stringResource(R.string.proposal_swap),
                        onClick = onSwap,
                        modifier = Modifier.weight(1f),
                        style = ButtonStyle.Ghost,
                        size = ButtonSize.Medium,
                        leadingIcon = VelnoTraIcons.refresh,
                        accessibilityLabel = textResource(R.string.proposal_swap_action, dishName),
                    )
                }
                // The hairline separator is drawn only between two buttons, never beside a single
                // one.
                if (onSwap != null && onClear != null) {
                    Box(
                        modifier = Modifier
                            .width(1.dp)
                            .fillMaxHeight()
                            .background(VelnoTraTheme.colors.hairline),
                    )
                }
                // The accessible label names the slot being cleared.
                if (onClear != null) {
                    VelnoTraButton(
                        text = stringResource(R.string.proposal_clear),
                        onClick = onClear,
                        modifier = Modifier.weight(1f),
                        style = ButtonStyle.Ghost,
                        size = ButtonSize.Medium,
                        leadingIcon = VelnoTraIcons.close,
                        accessibilityLabel = textResource(R.string.proposal_clear_action, slot),
                    )
                }
            }
        }
    }
}

/**
 * One line of "why this dish": a small icon and a quiet caption.
 */
@Composable
fun ReasonLine(
    icon: VelnoTraIconSpec,
    text: String,
    modifier: Modifier = Modifier,
    /** Emphasised in the accent colour with a stronger weight. */
    accented: Boolean = false,
    /** Larger variant: an inline-size icon, a wider gap and caption text. */
    inline: Boolean = false,
) {
    // Icon size, gap and text style are each picked from the accented and inline flags
    // independently.
    val p = VelnoTraTheme.colors.proposal
    val typography = VelnoTraTheme.typography
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is 13 dp unless inline is set. The tint is the accent colour when accented,
        // otherwise the proposal text colour.
        VelnoTraIcon(
            icon = icon,
            // Decorative: the adjacent text carries the meaning.
            contentDescription = null,
            tint = if (accented) VelnoTraTheme.colors.accent else p.text,
            size = if (inline) VelnoTraTheme.iconSizes.inline else 13.dp,
            strokeWidth = VelnoTraTheme.iconSizes.strokeActive,
        )
        // The gap is sm for inline lines and xs plus xxs otherwise.
        Spacer(Modifier.width(if (inline) VelnoTraTheme.spacing.sm else VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs))
        // Accented is checked before inline, so a line with both flags keeps the fine style with
        // the strong weight. For example, accented and inline together give an inline-size icon,
        // an sm gap, bold fine text and the accent text colour.
        Text(
            text = text,
            style = when {
                // accented lines take the caption-strong weight
                accented -> typography.fine.copy(fontWeight = typography.captionStrong.fontWeight)
                inline -> typography.caption
                else -> typography.fine
            },
            color = if (accented) VelnoTraTheme.colors.accentText else VelnoTraTheme.colors.textSecondary,
        )
    }
}

/**
 * The commit bar for an active proposal: redraw, apply or discard.
 */
@Composable
fun ApplyBar(
    title: String,
    detail: String,
    applyLabel: String,
    onApply: () -> Unit,
    onRedraw: () -> Unit,
    onDiscard: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Three blocks are stacked sm apart: the summary, the redraw/apply row and the discard link.
    // The column takes the full width whatever modifier is passed.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
    ) {
        // The summary is merged into one node so the title and detail are read together. The badge
        // icon has no description.
        Row(
            modifier = Modifier.semantics(mergeDescendants = true) {},
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 26 dp circle filled with the proposal tint and ringed in its soft colour, holding
            // a centred 13 dp sparkles icon.
            Box(
                modifier = Modifier
                    .size(26.dp)
                    .velnoTraSurface(
                        color = VelnoTraTheme.colors.proposal.tint,
                        shape = CircleShape,
                        borderColor = VelnoTraTheme.colors.proposal.soft,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                VelnoTraIcon(
                    VelnoTraIcons.sparkles,
                    contentDescription = null,
                    tint = VelnoTraTheme.colors.proposal.text,
                    size = 13.dp,
                    strokeWidth = VelnoTraTheme.iconSizes.strokeActive,
                )
            }
            Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
            Column {
                Text(text = title, style = VelnoTraTheme.typography.label, color = VelnoTraTheme.colors.textPrimary)
                Text(text = detail, style = VelnoTraTheme.typography.fine, color = VelnoTraTheme.colors.textSecondary)
            }
        }

        // Redraw is a round button of primaryButton size. Apply takes all remaining width through
        // its weight.
        Row(verticalAlignment = Alignment.CenterVertically) {
            RoundIconButton(
                VelnoTraIcons.refresh,
                contentDescription = stringResource(R.string.apply_bar_redraw),
                onClick = onRedraw,
                style = RoundButtonStyle.Soft,
                size = VelnoTraTheme.sizes.primaryButton,
            )
            // Only a small xs gap separates redraw from apply.
            Spacer(Modifier.width(VelnoTraTheme.spacing.xs))
            VelnoTraButton(
                text = applyLabel,
                onClick = onApply,
                modifier = Modifier.weight(1f),
            )
        }

        // The link's height is the touch target minus the md gap. If, say, the target were 48 dp
        // and md were 12 dp, the link would be 36 dp tall.
        TextLinkButton(
            text = stringResource(R.string.apply_bar_discard),
            onClick = onDiscard,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                // the touch target less the medium gap above it
                .height(VelnoTraTheme.sizes.minTouchTarget - VelnoTraTheme.spacing.md),
            VelnoTraTheme.colors.textTertiary,
            false,
        )
    }
}

/**
 * A single rule line with its [state] and an optional [detail].
 */
@Composable
fun RuleRow(
    text: String,
    state: RuleState,
    modifier: Modifier = Modifier,
    detail: String? = null,
) {
    // The palette supplies the underway tint, the done fill, the spinner track and the underway
    // detail colour.
    val p = VelnoTraTheme.colors.proposal

    // The row is one accessibility node whose description speaks the rule
    // together with its state, so the wash, the tick and the spinner are not
    // the only signal.
    val stateLabel = when (state) {
        // For each state, a non-null detail selects the two-argument string (rule text plus
        // detail); otherwise the rule text alone is used. For example, Underway with a detail
        // formats rule_underway_detail with both values.
        RuleState.Done -> detail?.let {
            textResource(R.string.rule_done_detail, text, it)
        } ?: textResource(R.string.rule_done, text)
        RuleState.Underway -> detail?.let {
            textResource(R.string.rule_underway_detail, text, it)
        } ?: textResource(R.string.rule_underway, text)
        RuleState.Todo -> detail?.let {
            textResource(R.string.rule_todo_detail, text, it)
        } ?: textResource(R.string.rule_todo, text)
    }

    // The background comes before the padding in the chain, so the underway tint covers the padded
    // area edge to edge. The merged node takes stateLabel as its content description.
    Row(
        modifier = modifier
            .fillMaxWidth()
            // the underway row gets the proposal tint; done / todo sit flat
            .background(if (state == RuleState.Underway) p.tint else Color.Transparent)
            .semantics(mergeDescendants = true) { contentDescription = stateLabel }
            .padding(horizontal = VelnoTraTheme.spacing.cardPadding, vertical = VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Every leading indicator is 26 dp, so rule text lines up in the same column whatever the
        // state.
        when (state) {
            RuleState.Done -> Box(
                modifier = Modifier
                    .size(26.dp)
                    .velnoTraSurface(
                        color = p.accent,
                        shape = CircleShape,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // A 14 dp tick with a 2.8 stroke in the on-accent colour over the accent-filled
                // circle. It has no description because stateLabel already speaks the state.
                VelnoTraIcon(
                    VelnoTraIcons.check,
                    contentDescription = null,
                    tint = p.onAccent,
                    size = 14.dp,
                    strokeWidth = 2.8f,
                )
            }
            // The spinner is silent for the same reason; its track uses the proposal's soft
            // colour.
            RuleState.Underway -> Spinner(
                size = 26.dp,
                contentDescription = null,
                trackColor = p.soft,
            )
            // Hollow "to do" circle (transparent fill with a 2 dp border).
            RuleState.Todo -> Box(
                modifier = Modifier
                    .size(26.dp)
                    .velnoTraSurface(
                        color = Color.Transparent,
                        shape = CircleShape,
                        borderColor = VelnoTraTheme.colors.backgroundDeep,
                        borderWidth = 2.dp,
                    ),
            )
        }
        // The md gap and the weighted column give the text all width after the indicator.
        Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        Column(modifier = Modifier.weight(1f)) {
            // A to-do rule reads lighter and muted.
            Text(
                text = text,
                style = if (state == RuleState.Todo) {
                    VelnoTraTheme.typography.cardTitle.copy(
                        fontWeight = VelnoTraTheme.typography.navLabel.fontWeight,
                    )
                } else {
                    VelnoTraTheme.typography.cardTitle
                },
                color = if (state == RuleState.Todo) VelnoTraTheme.colors.textTertiary else VelnoTraTheme.colors.textPrimary,
            )
            if (detail != null) {
                Text(
                    text = detail,
                    style = VelnoTraTheme.typography.fine,
                    color = if (state == RuleState.Underway) p.text else VelnoTraTheme.colors.textTertiary,
                )
            }
        }
    }
}

/**
 * A drawn dish set against the one someone else already planned for the
 * slot: keep the planned dish or use the drawn one.
 */
@Composable
fun ClashCard(
    title: String,
    plannedDish: String,
    plannedBy: String,
    drawnDish: String,
    onKeepPlanned: () -> Unit,
    onUseDrawn: () -> Unit,
    modifier: Modifier = Modifier,
    note: String? = null,
) {
    // The full colour set is read once and reused for the header, the button strip and both lines.
    val colors = VelnoTraTheme.colors

    // Unlike ProposalCard, this panel sets no tone and uses the theme's card shape.
    VelnoTraPanel(
        modifier = modifier,
        shape = VelnoTraTheme.shapes.card,
    ) {
        // The heading row merges title and note. The title's weight pushes any note to the
        // trailing edge.
        Row(
            modifier = Modifier
                .padding(horizontal = VelnoTraTheme.spacing.lg)
                .padding(top = VelnoTraTheme.spacing.md, bottom = VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs)
                .semantics(mergeDescendants = true) { heading() },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The title takes all free width, so a long title wraps before the note is squeezed.
            Eyebrow(text = title, color = colors.accentText, modifier = Modifier.weight(1f))
            if (note != null) {
                Text(text = note, style = VelnoTraTheme.typography.fine, color = colors.textTertiary)
            }
        }

        // The planned dish comes first with a "planned by" detail and in the non-mine styling.
        ClashLine(
            stringResource(R.string.clash_on_plan),
            plannedDish,
            textResource(R.string.clash_planned_by, plannedBy),
            mine = false,
        )
        // The drawn dish is marked mine, which changes its label colour, text colour and bottom
        // padding. It has no detail line.
        ClashLine(
            stringResource(R.string.clash_you_drew),
            drawnDish,
            detail = null,
            mine = true,
        )

        VelnoTraDivider()

        // Both choices sit on the soft surface under the divider, sm plus xxs apart.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.surfaceSoft)
                .padding(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.xs),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The visible label names who planned the dish, while the spoken label names the
            // planned dish itself.
            VelnoTraButton(
                text = textResource(R.string.clash_keep_theirs, plannedBy),
                onClick = onKeepPlanned,
                modifier = Modifier.weight(1f),
                style = ButtonStyle.Outline,
                size = ButtonSize.Medium,
                accessibilityLabel = textResource(R.string.clash_keep_action, plannedDish),
            )
            // The weights of 1.25 against 1 give the use-drawn button 1.25/2.25, about 56 %, of
            // the width left after spacing.
            VelnoTraButton(
                text = textResource(R.string.clash_use_drawn, drawnDish),
                onClick = onUseDrawn,
                modifier = Modifier.weight(1.25f),
                size = ButtonSize.Medium,
            )
        }
    }
}

/**
 * Lays out one labelled comparison row. Mine switches the label colour, the dish text colour and
 * the bottom spacing.
 */
@Composable
private fun ClashLine(label: String, text: String, detail: String?, mine: Boolean) {
    val colors = VelnoTraTheme.colors

    // Padding follows the merge, so the single merged node spans the full width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = true) {}
            .padding(horizontal = VelnoTraTheme.spacing.lg)
            .padding(bottom = if (mine) VelnoTraTheme.spacing.md else VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The fixed 88 dp label width makes the dish names in both lines start at the same
        // horizontal position.
        Eyebrow(
            text = label,
            color = if (mine) colors.proposal.text else colors.textTertiary,
            modifier = Modifier.width(88.dp),
        )
        // An md gap separates the label from the dish column, which takes the rest of the width.
        Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        Column(modifier = Modifier.weight(1f)) {
            // The planned dish reads in primary text and the drawn one (mine) in secondary.
            Text(text = text, style = VelnoTraTheme.typography.cardTitle, color = if (mine) colors.textSecondary else colors.textPrimary)
            if (detail != null) {
                Text(text = detail, style = VelnoTraTheme.typography.fine, color = colors.textTertiary)
            }
        }
    }
}

/**
 * Renders one example of each public surface inside PreviewSurface. Plates are painted with
 * solid-colour painters, so no image has to load.
 */
@VelnoTraPreviews
@Composable
private fun ProposalPreview() {
    PreviewSurface {
        // Default origin and no replaces, and no onClear, so only Swap shows and no separator is
        // drawn.
        ProposalCard(
            slot = "DINNER",
            dishName = "Spicy Tofu Bowl",
            painter = ColorPainter(Color(0xFFB85C38)),
            reason = "High-protein, between heavy meals · starch: quinoa from pantry",
            sides = listOf("Quinoa"),
            onSwap = {},
            onMore = {},
        )
        // Swapped origin with a replaces line and both actions, so the accented line and the
        // separator both appear.
        ProposalCard(
            slot = "BREAKFAST",
            dishName = "Overnight Oats",
            painter = ColorPainter(Color(0xFF7A9E7E)),
            origin = ProposalOrigin.Swapped,
            replaces = "Greek Yogurt Parfait",
            reason = "Protein first thing · and you haven't had it most of the week.",
            sides = listOf("Banana"),
            onSwap = {},
            onClear = {},
            onMore = {},
        )
        // The three rule rows cover each state once; only the underway row has a detail.
        RuleRow(text = "Different protein from last meal", state = RuleState.Done)
        RuleRow(text = "Hard (<60 min)", state = RuleState.Underway, detail = "last banana pepper in the fridge")
        RuleRow(text = "Calories in range", state = RuleState.Todo)
        // The note is left null, so the header shows only the title.
        ClashCard(
            title = "SAME DINNER, TWO DRAWS",
            plannedDish = "Sheet-Pan Chicken Tray Bake",
            plannedBy = "Alex",
            drawnDish = "Spicy Tofu Bowl",
            onKeepPlanned = {},
            onUseDrawn = {},
        )
    }
}
