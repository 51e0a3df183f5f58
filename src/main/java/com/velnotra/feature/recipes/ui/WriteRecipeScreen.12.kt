package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.theme.VelnoTraTheme

// Photo-choice card: a clickable, clipped panel that shows an icon above a caption.
@Composable
private fun PhotoWay(icon: VelnoTraIconSpec, label: String, onClick: () -> Unit, modifier: Modifier) {
    val colors = VelnoTraTheme.colors
    // Clip comes before background and clickable so the tint and the press ripple both stay inside
    // the panel shape; moved later, they would draw past its corners. The caption doubles as the
    // click label for accessibility services.
    Column(
        modifier = modifier
            .height(116.dp)
            .clip(VelnoTraTheme.shapes.panel)
            .background(colors.accentTint)
            .clickable(onClickLabel = label, onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        VelnoTraIcon(icon, null, tint = colors.accentText, size = 26.dp)
        Text(label, color = colors.accentText, style = VelnoTraTheme.typography.captionStrong)
    }
}
