package com.velnotra.designsystem.component.planner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.feedback.ProgressRing
import com.velnotra.designsystem.component.feedback.RingLabel
import com.velnotra.designsystem.component.feedback.RingTone
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.theme.VelnoTraTheme

@Composable
fun DraftSummaryCard(
    value: String,
    unit: String,
    body: String,
    modifier: Modifier = Modifier,
    note: String? = null,
) {
    VelnoTraPanel(modifier = modifier) {
        // The empty semantics block with mergeDescendants lets a screen reader announce the ring
        // value, body and note as one item.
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
                highlight = true,
            )
            Spacer(modifier = Modifier.width(VelnoTraTheme.spacing.lg))
            // weight(1f) gives the text column all the width left after the 68dp label and spacer.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
            ) {
                // This keeps the body style but uses the label's font size and line height.
                Text(
                    text = body,
                    color = VelnoTraTheme.colors.textSecondary,
                    style = VelnoTraTheme.typography.body.copy(
                        fontSize = VelnoTraTheme.typography.label.fontSize,
                        lineHeight = VelnoTraTheme.typography.label.lineHeight,
                    ),
                )
                // A null note adds no child, so spacedBy leaves no extra gap below the body.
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
    // The plural form is chosen by total, with done and total as format arguments. For example, 3
    // of 4 gives progress 0.75 and the visible text "3/4".
    ProgressRing(
        // An empty draft counts as no progress instead of dividing by zero.
        progress = if (total == 0) 0f else done.toFloat() / total,
        label = pluralStringResource(R.plurals.draft_progress_spoken, total, done, total),
        modifier = modifier,
        size = 132.dp,
        stroke = 8.dp,
        tone = RingTone.Proposal,
        animated = true,
    ) {
        Text(
            text = "$done/$total",
            color = colors.textSecondary,
        )
    }
}
