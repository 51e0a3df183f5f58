package com.velnotra.model.discover

/** A block of hits from one result type; [hasMore] flags that further hits exist. */
data class SearchGroup(
    val type: SearchType,
    val title: String,
    val hits: List<SearchHit>,
    val hasMore: Boolean,
)
