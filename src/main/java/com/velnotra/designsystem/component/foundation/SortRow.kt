/*
 * Lays out one full-width line: a secondary-colored caption that takes the leftover width, then a
 * tappable control that pairs a sliders icon with the current sort label. The caller keeps the
 * sort state and only gets a callback on tap. The control reports itself as a button whose click
 * label includes sortLabel. A preview renders it with sample text.
 */
package com.velnotra.designsystem.component.foundation

import androidx.compose.foundation.clickable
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
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.text.textResource

/**
 * Row with a low-emphasis summary line and a sort control.
 *
 * Inputs:
 * - [summary]: text shown at the start of the row.
 * - [sortLabel]: current sort title rendered beside the sliders icon.
 * - [onSortClick]: called when the sort control is tapped.
 * - [modifier]: outer Compose modifier.
 */
@Composable
fun SortRow(
    summary: String,
    sortLabel: String,
    onSortClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // This is the string resource with sortLabel filled in, and it is used only as the click
    // action's accessibility label below.
    val changeLabel = textResource(R.string.control_sort_change, sortLabel)
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weighted children are measured after the sort control, so a long summary shrinks or
        // wraps instead of pushing the control off the row.
        Text(
            text = summary,
            modifier = Modifier.weight(1f),
            color = colors.textSecondary,
            style = VelnoTraTheme.typography.caption,
        )
        // The minimum height keeps the tap area at touch-target size even when the caption-sized
        // content is shorter. Because padding comes after clickable, the padding is part of the
        // tappable region.
        Row(
            modifier = Modifier
                .defaultMinSize(minHeight = VelnoTraTheme.sizes.minTouchTarget)
                .clickable(
                    onClickLabel = changeLabel,
                    role = Role.Button,
                    onClick = onSortClick,
                )
                .padding(horizontal = VelnoTraTheme.spacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            VelnoTraIcon(
                VelnoTraIcons.sliders,
                null,
                tint = colors.textPrimary,
                size = VelnoTraTheme.iconSizes.inline,
            )
            // The gap is the xs spacing token plus 2 dp.
            Spacer(Modifier.width(VelnoTraTheme.spacing.xs + 2.dp))
            Text(
                text = sortLabel,
                color = colors.textPrimary,
                style = VelnoTraTheme.typography.captionStrong,
            )
        }
    }
}

@VelnoTraPreviews
@Composable
private fun SortRowPreview() {
    PreviewSurface {
        SortRow(
            summary = "98건 중 1-20번째",
            sortLabel = "추천순",
            onSortClick = {},
        )
    }
}
