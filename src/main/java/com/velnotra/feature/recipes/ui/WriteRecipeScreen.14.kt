package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.text.MinutesStyle
import com.velnotra.model.text.minutesText
import com.velnotra.model.text.resolve

// Appends `what` to the name unless the name already mentions it (case-insensitive).
private fun suffix(name: String, what: String): String =
    if (name.contains(what, ignoreCase = true)) name else "${name.trim()}, $what"

// A labelled row of minute chips; tapping the selected chip clears the choice.
@Composable
private fun Minutes(label: String, minutes: Int?, onChange: (Int?) -> Unit) {
    Column(
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = label,
            color = VelnoTraTheme.colors.textPrimary,
            style = VelnoTraTheme.typography.captionStrong,
        )
        // Chips wrap onto further lines when the row runs out of width.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        ) {
            // The remember keys include minutes, so the click lambda is rebuilt when the selection
            // changes; a stale capture would never clear. A value outside these presets, such as
            // 25, highlights no chip, and any tap replaces it.
            listOf(5, 10, 15, 20, 30, 45, 60).forEach { m ->
                Chip(resolve(minutesText(m, MinutesStyle.MinOnly)), remember(onChange, minutes, m) { { onChange(if (minutes == m) null else m) } },
                    selected = minutes == m)
            }
        }
    }
}
