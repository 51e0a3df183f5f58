/*
 * Serializable data class pairing a label with a nullable q and a required SearchIdeaFiltersDto.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class SearchIdeaDto(
    public val label: String,
    public val q: String?,
    public val filters: SearchIdeaFiltersDto,
)
