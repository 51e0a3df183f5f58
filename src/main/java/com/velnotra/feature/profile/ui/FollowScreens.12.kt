package com.velnotra.feature.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R

// Lists the ask points, each with a check icon and a label.
@Composable
private fun AskPoints() {
    // Modifier order matters here: the bottom padding sits outside the clipped background, leaving
    // a gap below the block, while the last padding insets the rows inside it.
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        modifier = Modifier
            .gutter()
            .padding(bottom = VelnoTraTheme.spacing.sm)
            .clip(VelnoTraTheme.shapes.block)
            .background(VelnoTraTheme.colors.surfaceSoft)
            .padding(horizontal = VelnoTraTheme.spacing.lg, vertical = 14.dp),
    ) {
        // List order is the display order.
        listOf(
            R.string.follow_ask_point_match,
            R.string.follow_ask_point_phone,
            R.string.follow_ask_point_off,
        ).forEach { text ->
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Top alignment keeps the check beside a label's first line when it wraps. The
                // null description marks the icon as decorative, so screen readers read only the
                // label.
                VelnoTraIcon(
                    icon = VelnoTraIcons.Check,
                    contentDescription = null,
                    tint = VelnoTraTheme.colors.success,
                    size = 18.dp,
                    modifier = Modifier.padding(top = 1.dp),
                )
                Text(
                    text = stringResource(text),
                    style = VelnoTraTheme.typography.label.copy(fontWeight = FontWeight.Normal),
                    color = VelnoTraTheme.colors.textPrimary,
                )
            }
        }
    }
}
