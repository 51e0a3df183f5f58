package com.velnotra.designsystem.component.story

import androidx.compose.runtime.Composable
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme

/**
 * Kept private because only the IDE preview tooling calls it.
 */
@VelnoTraPreviews
@Composable
private fun StoryCardPreview() {
    VelnoTraTheme {
    }
}
