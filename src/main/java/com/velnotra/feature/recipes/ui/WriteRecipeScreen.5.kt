package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.theme.VelnoTraTheme

// Selectable option card: an icon in a circle beside a title and a caption.
@Composable
private fun WayIn(
    spec: VelnoTraIconSpec,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    selected: Boolean,
) {
    val colors = VelnoTraTheme.colors
    // Modifier order matters. Clipping before background keeps the fill inside the panel shape,
    // and clipping before clickable keeps the ripple inside it too. Padding comes last, so the
    // padded area is also tappable. The title is used as the accessibility click label.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(VelnoTraTheme.shapes.panel)
                .background(if (selected) colors.accent else colors.surface)
                .clickable(onClickLabel = title, onClick = onClick)
                .padding(VelnoTraTheme.spacing.lg),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When selected, the circle is onAccent at 18% alpha so it still shows against the accent
        // fill.
        Box(
            modifier =
                Modifier
                    .size(56.dp)
                    .background(
                        color = if (selected) colors.onAccent.copy(alpha = 0.18f) else colors.accentTint,
                        shape = CircleShape,
                    ),
            contentAlignment = Alignment.Center,
        ) {
            // A null description means the icon is decorative, and the title text carries the
            // meaning.
            VelnoTraIcon(
                spec = spec,
                contentDescription = null,
                size = 28.dp,
                tint = if (selected) colors.onAccent else colors.accentText,
            )
        }
        // Weight 1 gives the text all the width the icon leaves, so long text wraps instead of
        // pushing the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Selected text switches to onAccent to stay readable on the accent background.
            Text(
                title,
                style = VelnoTraTheme.typography.cardTitle,
                color = if (selected) colors.onAccent else colors.textPrimary,
            )
            Text(
                subtitle,
                style = VelnoTraTheme.typography.caption,
                color = if (selected) colors.onAccent else colors.textSecondary,
            )
        }
    }
}
