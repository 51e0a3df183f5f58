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
    // The surface and border are drawn before selectable, and padding comes after it, so the whole
    // padded card is the tap target. Role.RadioButton lets accessibility services announce it as
    // one option in a group. onSelect fires on every tap, even when already selected; the caller
    // owns the selected state.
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
            // Selected shows a filled accent circle with no border. Unselected shows a ring in
            // backgroundDeep around surfaceSoft.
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
                // The check appears only when selected. Its contentDescription is null because
                // selectable already reports the selected state.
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
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(spacing.sm),
            ) {
                // The weight lets the day column take the remaining width, keeping "Redraw" at the
                // end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(dayLabel, color = colors.textPrimary, style = VelnoTraTheme.typography.cardTitle)
                    Text(meta, color = colors.textSecondary, style = VelnoTraTheme.typography.caption)
                }
                Text(
                    "Redraw",
                    modifier = Modifier.clickable(onClick = onRedraw),
                    color = colors.proposal.accent,
                    style = VelnoTraTheme.typography.caption,
                )
            }
            // An empty slots list leaves just the header. Each row is one tap target that opens
            // the slot.
            slots.forEach { slot ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onOpenSlot(slot) },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(spacing.sm),
                ) {
                    // The weight pushes "Pick" to the trailing edge. The row label is the slot's
                    // toString(), so that format is what users see.
                    Text(
                        slot.toString(),
                        modifier = Modifier.weight(1f),
                        color = colors.textPrimary,
                        style = VelnoTraTheme.typography.caption,
                    )
                    // This nested clickable takes the tap, so "Pick" calls onPickOne rather than
                    // onOpenSlot.
                    Text(
                        "Pick",
                        modifier = Modifier.clickable { onPickOne(slot) },
                        color = colors.proposal.accent,
                        style = VelnoTraTheme.typography.fine,
                    )
                }
            }
        }
    }
}
