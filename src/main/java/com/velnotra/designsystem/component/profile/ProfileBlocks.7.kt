package com.velnotra.designsystem.component.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.theme.VelnoTraTheme

// Draws a labelled slot row with an optional dish name and caption, or a fallback message when no dish is set.
@Composable
fun ReadOnlySlotRow(
    slot: String,
    dish: String?,
    modifier: Modifier = Modifier,
    caption: String? = null,
) {
    // Merging descendants makes the row one accessibility node, so the slot label and the dish (or
    // fallback) are read together.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = true) {}
            .padding(
                horizontal = VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs,
                vertical = VelnoTraTheme.spacing.md,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // A fixed label width keeps the dish column starting at the same offset in every row. The
        // top padding lowers the label against the Top-aligned dish text.
        Eyebrow(
            text = slot,
            modifier = Modifier
                .width(74.dp)
                .padding(top = 5.dp),
            color = VelnoTraTheme.colors.textTertiary,
        )
        Spacer(Modifier.width(VelnoTraTheme.spacing.rowVertical))

        // Weight takes the remaining width, so long dish names wrap inside the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
        ) {
            // The caption renders only under a dish; a caption passed with a null dish is ignored.
            if (dish != null) {
                Text(
                    text = dish,
                    color = VelnoTraTheme.colors.textPrimary,
                    style = VelnoTraTheme.typography.dishName,
                )
                if (caption != null) {
                    Text(
                        text = caption,
                        color = VelnoTraTheme.colors.textSecondary,
                        style = VelnoTraTheme.typography.caption,
                    )
                }
            } else {
                Text(
                    text = stringResource(R.string.profile_nothing_planned),
                    color = VelnoTraTheme.colors.textTertiary,
                    style = VelnoTraTheme.typography.body,
                )
            }
        }
    }
}
