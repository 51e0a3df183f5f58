package com.velnotra.feature.auth.ui

import androidx.compose.runtime.Composable
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme

@VelnoTraScreenPreviews
@Composable
private fun IntroPreview() {
    VelnoTraTheme {
        // onComplete is a no-op so the preview renders without navigation, and the how-it-works
        // tour stays off.
        IntroScreen(actions = rememberIntroActions(), onComplete = {}, showHowItWorksTour = false)
    }
}

@VelnoTraScreenPreviews
@Composable
private fun IntroLastPreview() {
    VelnoTraTheme {
        IntroScreen(
            actions = rememberIntroActions(),
            onComplete = {},
            showHowItWorksTour = false,
        )
    }
}
