package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.theme.VelnoTraTheme

@Composable
private fun Section(title: String, subtitle: String) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.Bottom,
    ) {
        // The weighted title takes all width the subtitle leaves, pushing the subtitle to the
        // row's end at its natural width.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = VelnoTraTheme.typography.sectionHeading,
            color = colors.textPrimary,
        )
        Text(text = subtitle, style = VelnoTraTheme.typography.caption, color = colors.textSecondary)
    }
}

// Rows on one panel, split by hairlines; nothing is drawn when there are no rows.
@Composable
private fun Lines(count: Int, content: @Composable (Int) -> Unit) {
    if (count == 0) return
    // Clipping before the background keeps the surface colour inside the panel shape.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(VelnoTraTheme.shapes.panel)
            .background(VelnoTraTheme.colors.surface),
    ) {
        for (index in 0 until count) {
            // A hairline goes only before rows after the first, so n rows get n - 1 dividers;
            // three rows draw two lines and none trails the last.
            if (index > 0) {
                Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(VelnoTraTheme.colors.hairline))
            }
            content(index)
        }
    }
}
