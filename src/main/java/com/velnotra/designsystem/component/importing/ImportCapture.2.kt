package com.velnotra.designsystem.component.importing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.feedback.Spinner
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.dashedBorder

/**
 * **ImportProgressRow** — one step of the import progress list.
 * Top-aligned: a circular badge on the start side, a label (+ optional
 * secondary description) next to it.
 * Badge trio: [ImportStage.Done] check on a tinted circle, [ImportStage.Working]
 * spinner, [ImportStage.Waiting] dashed circle. The row is merged for
 * accessibility and announces the stage as its state description.
 */
@Composable
fun ImportProgressRow(
    /** Step label. */
    label: String,
    /** Step state — drives the badge and text tone. */
    stage: ImportStage,
    modifier: Modifier = Modifier,
    /** Secondary description under the label — omit to leave only the label. */
    supporting: String? = null,
) {
    // stringResource is composable and cannot be called inside the semantics lambda, so all three
    // stage labels are resolved here first.
    val doneLabel = stringResource(R.string.import_stage_done)
    val workingLabel = stringResource(R.string.import_stage_working)
    val waitingLabel = stringResource(R.string.import_stage_waiting)
    val colors = VelnoTraTheme.colors

    Row(
        modifier = modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = true) {
                // This when must cover every ImportStage without an else, so a new stage needs its
                // own announced label here.
                stateDescription = when (stage) {
                    ImportStage.Done -> doneLabel
                    ImportStage.Working -> workingLabel
                    ImportStage.Waiting -> waitingLabel
                }
            }
            .padding(horizontal = VelnoTraTheme.spacing.cardPadding, vertical = 13.dp),
        verticalAlignment = Alignment.Top, // the label starts at the top of the step, not in the middle of a tall (two-line) one
    ) {
        // Every badge shares this 26dp box, so the label column starts at the same offset whatever
        // the stage.
        val badgeModifier = Modifier.size(26.dp)
        when (stage) {
            ImportStage.Done -> Box(
                modifier = badgeModifier.background(colors.accentTint, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The check icon has no content description because the row already announces
                // "done" through its state description.
                VelnoTraIcon(
                    icon = VelnoTraIcons.check,
                    contentDescription = null,
                    tint = colors.accentText,
                    size = 14.dp,
                    strokeWidth = 2.6f,
                )
            }
            // The spinner is also sized to 26dp so it fills the same box as the other badges.
            ImportStage.Working -> Spinner(badgeModifier, 26.dp, colors.accent, null)
            // Empty dashed circle.
            ImportStage.Waiting -> Box(
                badgeModifier.dashedBorder(
                    color = colors.backgroundDeep,
                    shape = CircleShape,
                    strokeWidth = 1.5.dp,
                    dash = 3.dp,
                    gap = 3.dp,
                ),
            )
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.cardPaddingCompact))
        // Label + optional secondary description, next to the badge.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(top = 3.dp), // slight alignment against the badge
        ) {
            // Waiting steps use the lighter body style and tertiary color, and every other stage
            // uses cardTitle and the primary color.
            Text(
                text = label,
                style = if (stage == ImportStage.Waiting) VelnoTraTheme.typography.body else VelnoTraTheme.typography.cardTitle,
                color = if (stage == ImportStage.Waiting) colors.textTertiary else colors.textPrimary,
            )
            // A null value renders no second line, but an empty string still adds an empty Text.
            supporting?.let {
                Text(text = it, style = VelnoTraTheme.typography.caption, color = colors.textSecondary)
            }
        }
    }
}
