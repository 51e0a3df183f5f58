package com.velnotra.designsystem.preview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.theme.VelnoTraTheme

/** The frame every VelnoTra preview draws in: the theme, the page ground and a 16dp margin. */
@Composable
public fun PreviewSurface(content: @Composable ColumnScope.() -> Unit) {
    VelnoTraTheme {
        Column(
            modifier = Modifier
                .background(VelnoTraTheme.colors.background)
                .padding(16.dp),
            content = content,
        )
    }
}
