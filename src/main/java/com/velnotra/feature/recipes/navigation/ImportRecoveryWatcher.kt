package com.velnotra.feature.recipes.navigation

import androidx.lifecycle.SavedStateHandle

/**
 * Watches the handoff for a requested import recovery and starts the
 * matching import, clearing the request once it is seen.
 */
@Suppress("ParameterWrapping")
internal suspend fun ImportRecoveryWatcher(
    handoff: SavedStateHandle,
    pasteText: () -> Unit,
    scanScreenshots: () -> Unit,
    pasteLink: () -> Unit,
) {
    // Starts as null, so nothing runs until a request is set. A state flow replays its current
    // value to each new collector, which is why the collector clears it.
    handoff
        .getStateFlow<String?>("velnotra.importRecover", null)
        .collect(
            ImportRecoveryCollector(
                handoff = handoff,
                pasteText = pasteText,
                scanScreenshots = scanScreenshots,
                pasteLink = pasteLink,
            ),
        )
}
