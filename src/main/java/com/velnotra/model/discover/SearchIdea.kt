package com.velnotra.model.discover

import androidx.compose.runtime.Immutable

/** A labelled, ready-made search request. */
@Immutable
data class SearchIdea(
    val label: String,
    val request: SearchRequest,
)
