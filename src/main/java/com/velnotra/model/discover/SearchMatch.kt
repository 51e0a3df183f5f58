package com.velnotra.model.discover

import androidx.compose.runtime.Immutable

/**
 * Why a hit matched the query: the matched text and whether it matched
 * by another name.
 */
@Immutable
data class SearchMatch(
    val byOtherName: Boolean,
    val text: String,
)
