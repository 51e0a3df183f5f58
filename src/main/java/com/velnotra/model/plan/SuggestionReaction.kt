package com.velnotra.model.plan

import java.time.Instant

/** One user's emoji reaction to a suggestion. */
data class SuggestionReaction(
    val person: PersonRef,
    val emoji: String,
    /** True for the current user's own reaction. */
    val mine: Boolean,
    /** When reacted; null when unknown. */
    val at: Instant? = null,
)
