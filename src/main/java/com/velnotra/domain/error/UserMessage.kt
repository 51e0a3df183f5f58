package com.velnotra.domain.error

import com.velnotra.model.result.FailureCause
import com.velnotra.model.text.UiText

/**
 * What we show the user about a failure. Title + body + retry affordance.
 */
data class UserMessage(
    val title: UiText,
    val body: UiText,
    val retryable: Boolean,
    /**
     * The technical kind behind these words. Defaulted, so a plain
     * title + body + retry stays constructible.
     */
    val cause: FailureCause = FailureCause.Other,
)
