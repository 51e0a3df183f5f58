/*
 * Holds one serializable page of suggestion items together with their paging information.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class SuggestionPageDto(
    public val items: List<SuggestionDto>,
    public val pageInfo: PageInfoDto,
)
