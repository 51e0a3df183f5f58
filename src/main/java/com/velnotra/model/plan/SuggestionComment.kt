package com.velnotra.model.plan

import java.time.Instant

/** A comment on a suggestion. */
data class SuggestionComment(
    val id: String,
    val suggestionId: String,
    val author: PersonRef,
    val body: String,
    val createdAt: Instant?,
)
