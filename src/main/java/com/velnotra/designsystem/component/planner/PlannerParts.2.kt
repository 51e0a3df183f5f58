package com.velnotra.designsystem.component.planner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.designsystem.token.VelnoTraSpacing
import com.velnotra.model.text.textResource

/**
 * Card for a proposed day: a header row with the day label, a caption and a redraw button,
 * followed by one divider and row per proposed slot.
 */
@Composable
fun ProposedDayCard(
    dayLabel: String,
    slots: List<ProposedWeekSlot>,
    onClick: () -> Unit,
    onRedraw: () -> Unit,
    onSlotClick: (ProposedWeekSlot) -> Unit,
    modifier: Modifier = Modifier,
    onOpenSlot: (ProposedWeekSlot) -> Unit = onClick,
    isRegenerating: Boolean = false,
) {
    // The isNotEmpty guard is needed because all() is true on an empty list. Without it, a day
    // with no slots would count as priming and lose its caption.
    val isPriming = slots.isNotEmpty() && slots.all { it.phase == PlannerSlotPhase.PRIMING }
    // Order matters: regenerating overrides priming, and priming shows an empty caption. A count
    // of zero falls through to the plural string.
    val caption = when {
        isRegenerating -> stringResource(R.string.proposed_day_regenerating_caption)
        isPriming -> ""
        slots.size == 1 -> stringResource(R.string.proposed_day_slots_caption_single, slots.size)
        else -> stringResource(R.string.proposed_day_slots_caption_plural, slots.size)
    }
    val spacing: VelnoTraSpacing = VelnoTraTheme.spacing
    val colors: VelnoTraColors = VelnoTraTheme.colorScheme
    VelnoTraPanel(modifier = modifier) {
        Row(
            modifier = Modifier.padding(start = spacing.lg, top = spacing.xs, end = spacing.sm + spacing.xxs, bottom = spacing.xs),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the label and caption the leftover width, keeping the redraw button
            // at the end. The merged heading makes both texts read as one heading.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .semantics(mergeDescendants = true) { heading() },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = dayLabel,
                    style = VelnoTraTheme.typography.dayTitle.copy(
                        fontSize = VelnoTraTheme.typography.sectionHeading.fontSize * 0.95f,
                    ),
                    color = colors.textPrimary,
                )
                Spacer(Modifier.width(spacing.sm + spacing.xxs))
                Text(caption, style = VelnoTraTheme.typography.caption, color = colors.textTertiary)
            }
            VelnoTraButton(
                stringResource(R.string.proposed_day_redraw),
                onRedraw,
                style = ButtonStyle.ProposalTint,
                size = ButtonSize.Compact,
                leadingIcon = VelnoTraIcons.refresh,
                contentDescription = textResource(R.string.proposed_day_redraw_action, dayLabel),
            )
        }
        // A divider comes before every slot, including the first, so it also separates the header.
        slots.forEach { slot ->
            VelnoTraDivider()
            // Slots with no dish use onOpenSlot, which defaults to the card's onClick.
            if (slot.dishName == null) OpenSlotRow(slot = slot, onClick = onOpenSlot)
            else ProposedSlotRow(slot = slot, onClick = onSlotClick)
        }
    }
}
