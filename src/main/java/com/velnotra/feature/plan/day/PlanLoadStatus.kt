package com.velnotra.feature.plan.day

import com.velnotra.model.text.UiText

/**
 * Load state of a plan screen:
 *
 *  - [Loading]: still loading, with a [Loading.label] describing what.
 *  - [Ready]: loaded.
 *  - [Failed]: names what failed in [Failed.title] and [Failed.body], and
 *    [Failed.retryable] tells whether a retry is offered.
 */
sealed interface PlanLoadStatus {

    data class Loading(val label: UiText) : PlanLoadStatus

    /**
     * Ready holds no fields, so it is a single data object and every Ready value compares equal.
     */
    data object Ready : PlanLoadStatus

    data class Failed(
        val title: UiText,
        val body: UiText,
        val retryable: Boolean,
    ) : PlanLoadStatus
}
