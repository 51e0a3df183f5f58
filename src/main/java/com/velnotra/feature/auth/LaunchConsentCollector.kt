package com.velnotra.feature.auth

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * Launches each consent intent it is handed on the sign-in screen's launcher. A launch that
 * throws is dropped.
 */
internal class LaunchConsentCollector(
    private val consent: ManagedActivityResultLauncher<Intent, ActivityResult>,
) : FlowCollector<Intent> {
    /**
     * Any launch failure is swallowed, so collection goes on and later intents still launch.
     */
    override suspend fun emit(value: Intent) {
        runCatching { consent.launch(value) }
    }
}
