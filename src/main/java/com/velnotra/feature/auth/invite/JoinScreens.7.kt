package com.velnotra.feature.auth.invite

import androidx.compose.runtime.Composable
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme

// Preview functions for the join screens. Each preview wraps its screen's
// sample content in the app theme.
@VelnoTraScreenPreviews
@Composable
private fun JoinOneTapPreview() = VelnoTraTheme { JoinOneTapContent(sample = joinSample()) }

/**
 * Shares joinSample() with the other previews, so any visual difference between them comes from
 * the content composable alone.
 */
@VelnoTraScreenPreviews
@Composable
private fun JoinVerifyingPreview() = VelnoTraTheme { JoinVerifyingContent(sample = joinSample()) }

@VelnoTraScreenPreviews
@Composable
private fun JoinSwitchNumberPreview() = VelnoTraTheme {
    JoinNumberMismatchContent(sample = joinSample())
}
