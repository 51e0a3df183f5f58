/*
 * Serializable search response holding the echoed query, grouped results, and nullable paging,
 * facets and raw JSON explain data.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class SearchDto(
    val query: SearchEchoDto,
    val groups: List<SearchGroupDto>,
    val pageInfo: PageInfoDto?,
    val facets: List<FacetDto>?,
    val explain: JsonObject?,
)
