package com.velnotra.designsystem.component.planner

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme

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
    // Merging descendants lets a screen reader read day, summary and the added note as one item,
    // and the 44dp minimum height keeps the row at least that tall even when all texts are a
    // single short line.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = true) {}
            .defaultMinSize(minHeight = 44.dp)
            .padding(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 64dp floor lines summaries up across rows when day labels are short, and
        // IntrinsicSize.Min makes a longer label wrap at its longest word. The size is 1.07 × the
        // dishName size, so 14sp gives about 15sp.
        Text(
            day,
            style = VelnoTraTheme.typography.dayTitle.copy(fontSize = VelnoTraTheme.typography.dishName.fontSize * 1.07f),
            color = c.textPrimary,
            modifier = Modifier.widthIn(min = 64.dp).width(IntrinsicSize.Min),
        )
        Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        // Weight gives the summary all leftover width, which pushes the check and note to the end.
        Text(summary, style = VelnoTraTheme.typography.caption, color = c.textTertiary, modifier = Modifier.weight(1f))
        Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        // This is decorative, with no content description, because the added text carries the
        // meaning.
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
        Column(
            modifier = Modifier
                .semantics(mergeDescendants = true) {}
                .padding(horizontal = VelnoTraTheme.spacing.cardPaddingCompact, vertical = VelnoTraTheme.spacing.md),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs),
        ) {
            Text(title, style = VelnoTraTheme.typography.captionStrong, color = c.proposal.text, modifier = Modifier.semantics { heading() })
            // With an empty list, only the title is shown.
            reasons.forEach { r -> ReasonLine(r.icon, r.text, darkSurface = true) }
        }
    }
}
