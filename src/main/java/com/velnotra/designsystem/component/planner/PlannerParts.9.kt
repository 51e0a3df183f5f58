package com.velnotra.designsystem.component.planner

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface

/**
 * A full-width tappable row with a circled leading icon, a title over a detail line, and a
 * trailing chevron.
 */
@Composable
fun PlannerActionRow(
    icon: VelnoTraIconSpec,
    title: String,
    detail: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // Modifier order matters here. Because clickable comes before padding, the padded area is
    // tappable too. Because defaultMinSize comes before padding, the 62dp minimum height includes
    // the vertical padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(role = Role.Button, onClick = onClick)
            .semantics(mergeDescendants = true) {}
            .defaultMinSize(minHeight = 62.dp)
            .padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(38.dp)
                .velnoTraSurface(
                    shape = CircleShape,
                    fill = colors.surfaceSoft,
                    stroke = colors.hairline,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // Null description marks the icon as decorative, since the merged title and detail
            // already label the row.
            VelnoTraIcon(
                icon = icon,
                contentDescription = null,
                tint = colors.accent,
                iconSize = VelnoTraTheme.iconSizes.row,
            )
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.md + 1.dp))
        // weight(1f) gives the text whatever width is left after the icon circle and the chevron.
        // Long text then wraps instead of pushing the chevron off the row.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(text = title, style = VelnoTraTheme.typography.cardTitle, color = colors.textPrimary)
            Text(text = detail, style = VelnoTraTheme.typography.caption, color = colors.textSecondary)
        }
        // The chevron is also decorative and always sits at the trailing edge.
        VelnoTraIcon(
            icon = VelnoTraIcons.Chevron,
            contentDescription = null,
            tint = colors.textTertiary,
            iconSize = 16.dp,
        )
    }
}

@VelnoTraPreviews
@Composable
private fun PlannerPartsPreview() {
    PreviewSurface {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(VelnoTraTheme.spacing.lg),
            contentAlignment = Alignment.Center,
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md)) {
                // WeekStrip gets a fixed 330dp width, so the preview shows it at one set size.
                Box(
                    modifier = Modifier
                        .width(330.dp)
                        .padding(horizontal = VelnoTraTheme.spacing.gutter),
                ) {
                    WeekStrip()
                }
                AnchorActionCard(
                    title = "Apply Monday anchors",
                    detail = "Breakfast · Lunch · Dinner",
                    icon = VelnoTraIcons.UtensilsCrossed,
                    badge = "Preview",
                    onClick = {},
                    modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.gutter),
                )
                // No outer padding is passed because the row applies the gutter padding itself.
                PlannerActionRow(
                    icon = VelnoTraIcons.Calendar,
                    title = "Exceptions · 2",
                    detail = "Holiday lunch · Birthday dinner",
                    onClick = {},
                )
                Row(
                    modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.gutter),
                    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.gutter),
                ) {
                    EmotionChip(
                        item = PlannerEmotionCheckInItem(
                            id = "calm",
                            label = "Calm & Clear",
                            effect = "Better digestion scoring",
                            iconName = "candle",
                            outcome = PlannerEmotionOutcome.Growth,
                        ),
                        onTap = {},
                        modifier = Modifier.width(172.dp),
                    )
                    WeightChangeCard(delta = "-1.4 kg", projectedWeight = "70.1 kg", onApply = {}, modifier = Modifier.width(162.dp))
                }
            }
        }
    }
}
