package com.velnotra.feature.discover.ui

import com.velnotra.model.result.FailureCause
import com.velnotra.model.text.UiText

/**
 * The screen's overall load lifecycle. Resting success carries no payload
 * here: the grouped [ResultsUiState.groups] are read directly and the
 * empty-vs-populated distinction is a derived query, so duplicating the list
 * into the status would only create a second source of truth.
 */
sealed interface PageStatus {
    /**
     * Default status in ResultsUiState. Groups are still empty here, but isEmpty is false, so an
     * unfinished load never reads as "no results".
     */
    data object Loading : PageStatus
    /**
     * Holds no payload. With empty groups it counts as the empty result; otherwise the groups are
     * shown.
     */
    data object Ready : PageStatus

    /**
     * A *full* load failure: there is nothing worth showing, so the body is
     * replaced by a message, optionally with a Retry action.
     */
    data class Failed(
        val title: UiText,
        val body: UiText,
        val retryable: Boolean,
        /**
         * The coarse cause, so the page can react to it without matching on
         * the message copy. Defaults to [FailureCause.Other].
         */
        val cause: FailureCause = FailureCause.Other,
    ) : PageStatus
}
