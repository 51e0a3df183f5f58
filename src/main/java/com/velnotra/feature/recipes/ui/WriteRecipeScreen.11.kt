package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.theme.VelnoTraTheme

// 선택 시 틴트 배경을 두는 클릭 가능한 한 줄 (label 은 접근성용 클릭 라벨)
@Composable
private fun LineRow(
    onClick: () -> Unit,
    selected: Boolean,
    label: String,
    content: @Composable RowScope.() -> Unit,
) {
    // Modifier order matters here: background comes before clickable so the ripple draws over the
    // tint, and padding comes last so the padded area is both tinted and tappable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (selected) VelnoTraTheme.colors.accentTint else VelnoTraTheme.colors.surface)
            .clickable(onClickLabel = label, onClick = onClick)
            .padding(horizontal = VelnoTraTheme.spacing.md, vertical = VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

// 칩 모양의 작은 버튼.
@Composable
private fun Chip(
    text: String,
    onClick: () -> Unit,
    /** true 면 틴트, false 면 outline. */
    tint: Boolean = false,
    /** true 면 채움 accent 1차 액션 (tint 보다 우선). */
    primary: Boolean = false,
) {
    // Primary is checked first, so it wins when both flags are true; with neither set the chip
    // falls back to Outline.
    VelnoTraButton(
        text,
        onClick,
        style = if (primary) ButtonStyle.Primary else if (tint) ButtonStyle.Tint else ButtonStyle.Outline,
        size = ButtonSize.Compact,
    )
}
