package com.velnotra.designsystem.component.planner

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.text.textResource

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
    val semanticsLabel = textResource(R.string.proposed_slot_open, slot.slot)
    // Modifier order matters: the click target and merged semantics cover the whole row, so a
    // screen reader reads the label and dish as one button, and the 56 dp minimum height is set
    // outside the padding, so it includes it.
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
        // The fixed 74 dp width keeps dish names lined up across rows whatever the slot label
        // length.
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
            // A null dish name still draws an empty title line, so the row keeps its layout.
            Text(
                text = slot.dishName.orEmpty(),
                style = VelnoTraTheme.typography.cardTitle,
                color = colors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Only null hides the sides line; an empty string still shows it.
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
        // Decorative only; the row's click label already names the action.
        VelnoTraIcon(
            icon = VelnoTraIcons.chevron,
            contentDescription = null,
            tint = colors.textTertiary,
            size = 16.dp,
        )
    }
}
