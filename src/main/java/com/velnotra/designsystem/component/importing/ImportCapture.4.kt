package com.velnotra.designsystem.component.importing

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
import androidx.compose.ui.semantics.semantics
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface

/**
 * Card row with optional leading content, the title over the subtitle, and an optional compact
 * secondary button at the end.
 */
@Composable
fun SourceCard(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit = {},
    action: String? = null,
    onAction: () -> Unit = {},
) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier
            .fillMaxWidth()
            .velnoTraSurface(colors.surface, VelnoTraTheme.shapes.block, VelnoTraTheme.elevation.soft)
            .padding(
                start = VelnoTraTheme.spacing.md,
                top = VelnoTraTheme.spacing.md,
                end = VelnoTraTheme.spacing.cardPaddingCompact,
                bottom = VelnoTraTheme.spacing.md,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Leading content, title and subtitle are read as one accessibility node.
        Row(
            modifier = Modifier
                .weight(1f)
                .semantics(mergeDescendants = true) {},
            verticalAlignment = Alignment.CenterVertically,
        ) {
            content()
            // This spacer is always drawn, so with the default empty content the title is still
            // indented by md.
            Spacer(Modifier.width(VelnoTraTheme.spacing.md))
            // The text column takes all width left beside the leading content, while the outer
            // weight leaves the button its measured width.
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = colors.textPrimary, style = VelnoTraTheme.typography.cardTitle)
                Text(subtitle, color = colors.textTertiary, style = VelnoTraTheme.typography.caption)
            }
        }
        // With no action, neither the spacer nor the button is drawn, and onAction is never
        // called. The button sits outside the merged row, so it stays its own focusable, clickable
        // node.
        if (action != null) {
            Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
            VelnoTraButton(
                text = action,
                onClick = onAction,
                style = ButtonStyle.Secondary,
                size = ButtonSize.Compact,
            )
        }
    }
}

/**
 * Count is taken as a ready string and shown as given after the label.
 */
@Composable
fun SourceCountChip(
    label: String,
    count: String,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier
            .velnoTraSurface(colors.surfaceSecondary, VelnoTraTheme.shapes.action)
            .padding(horizontal = VelnoTraTheme.spacing.md, vertical = VelnoTraTheme.spacing.sm),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = colors.textSecondary, style = VelnoTraTheme.typography.caption)
        Text(count, color = colors.textPrimary, style = VelnoTraTheme.typography.rowTitle)
    }
}
