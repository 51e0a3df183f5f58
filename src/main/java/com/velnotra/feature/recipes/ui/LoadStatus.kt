package com.velnotra.feature.recipes.ui

import com.velnotra.model.result.FailureCause
import com.velnotra.model.text.UiText

/**
 * Whether a background load for the focused recipe is done, still running, or has failed.
 */
sealed interface LoadStatus {
    data object Ready : LoadStatus
    data class Loading(val label: UiText) : LoadStatus
    /**
     * Failures not otherwise classified get FailureCause.Other; retryable says whether retrying is
     * offered.
     */
    data class Failed(
        val title: UiText,
        val body: UiText,
        val retryable: Boolean,
        val cause: FailureCause = FailureCause.Other,
    ) : LoadStatus
}
