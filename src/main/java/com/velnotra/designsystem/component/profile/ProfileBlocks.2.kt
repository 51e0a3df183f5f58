package com.velnotra.designsystem.component.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface

@Composable
fun QuietActionRow(
    icon: VelnoTraIconSpec,
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
) {
    val colors = VelnoTraTheme.colors
    val spacing = VelnoTraTheme.spacing

    // Clickable comes before padding, so the padding is part of the touch area. The 60dp minimum
    // height also includes that padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                role = Role.Button,
                onClick = onClick,
            )
            // Read the icon and texts as one button
            .semantics(
                mergeDescendants = true,
            ) {}
            .defaultMinSize(minHeight = 60.dp)
            .padding(
                horizontal = spacing.lg,
                vertical = spacing.rowVertical,
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        SoftDisc(
            spec = icon,
            contentColor = colors.accentText,
        )
        Spacer(Modifier.width(spacing.md + spacing.xxs))
        // Weight gives the texts all the width left after the disc and spacer, so long titles wrap
        // instead of pushing past the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(spacing.xxs),
        ) {
            Text(
                text = title,
                color = colors.accentText,
                style = VelnoTraTheme.typography.cardTitle,
            )
            // With a null subtitle the column has one child, so spacedBy adds no gap under the
            // title.
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    color = colors.textSecondary,
                    style = VelnoTraTheme.typography.caption,
                )
            }
        }
    }
}

/**
 * Circular badge of iconBadge size with the icon centered inside.
 */
@Composable
private fun SoftDisc(
    spec: VelnoTraIconSpec,
    contentColor: Color,
) {
    val colors = VelnoTraTheme.colors
    Box(
        modifier = Modifier
            .size(VelnoTraTheme.sizes.iconBadge)
            .velnoTraSurface(
                shape = CircleShape,
                containerColor = colors.surfaceSoft,
                borderColor = colors.hairline,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The icon is decorative, so it has no description of its own. The merged title and
        // subtitle already name the button.
        VelnoTraIcon(
            spec = spec,
            contentDescription = null,
            tint = contentColor,
            size = VelnoTraTheme.iconSizes.row + 1.dp,
        )
    }
}
