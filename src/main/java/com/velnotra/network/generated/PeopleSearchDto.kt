/*
 * Serializable people-search result: a kind, an optional exact string, and person summaries.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class PeopleSearchDto(
    val kind: PeopleSearchKindDto,
    val exact: String?,
    val items: List<PersonSummaryDto>,
)
