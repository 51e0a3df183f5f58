package com.velnotra.feature.profile.ui

import androidx.compose.runtime.Composable

/**
 * Baseline for the copy below, which changes only canDrop, so the two previews isolate that
 * flag.
 */
internal val `previewReceivedScreenAll`: @Composable () -> Unit = {
    ReceivedScreen(ProfileSamples.received)
}

internal val `previewReceivedScreenStopSeeing`: @Composable () -> Unit = {
    ReceivedScreen(ProfileSamples.stopSeeing)
}

// Received sample with a single flag switched off
internal val `previewReceivedScreenCopy`: @Composable () -> Unit = {
    ReceivedScreen(ProfileSamples.received.copy(canDrop = false))
}
