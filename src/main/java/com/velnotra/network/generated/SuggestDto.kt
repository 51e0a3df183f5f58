/*
 * Kotlinx-serializable holder of a query string and its list of search groups.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SuggestDto(
    val q: String,
    val groups: List<SearchGroupDto>,
)
