package com.velnotra.feature.home.ui

import com.velnotra.model.text.UiText

/** Where a Home load is in its lifecycle. */
sealed interface HomeStatus {
    /**
     * Loading and Ready carry no data; only Failed holds text to show.
     */
    data object Loading : HomeStatus
    data object Ready : HomeStatus

    /** The load failed. [retryable] tells whether it can be retried. */
    data class Failed(
        val title: UiText,
        val body: UiText,
        val retryable: Boolean,
    ) : HomeStatus
}
