package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toDomain
import com.velnotra.data.mapper.toParams
import com.velnotra.model.discover.Facet
import com.velnotra.model.discover.SearchRequest
import com.velnotra.model.discover.SearchResults
import com.velnotra.model.discover.Suggestions
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork

/**
 * Network-backed [SearchRepository]; DTOs are mapped to domain models before
 * they are returned.
 */
class NetworkSearchRepository(private val network: VelnoTraNetwork) : SearchRepository {

    /** The as-you-type dropdown; the query is trimmed before it is sent. */
    override suspend fun suggest(familyId: String, q: String): Outcome<Suggestions> =
        request({ network.search.searchSuggest(familyId, q.trim()) }) { dto -> dto.toDomain() }

    /**
     * The full result surface. Limit and cursor are only sent when the request
     * has a [SearchRequest.type]; the remaining query fields come from the
     * shared [toParams] flattener.
     */
    override suspend fun search(
        familyId: String,
        request: SearchRequest,
        cursor: String?,
        limit: Int?,
    ): Outcome<SearchResults> {
        // Flattened once so every query field below comes from the same parameter set.
        val f = request.toParams()
        // Without a type, limit and cursor are dropped, so paging values the caller passes have no
        // effect on an unfaceted search.
        val faceted = request.type != null
        return request(
            {
                // Arguments are positional and must stay in searchGet's parameter order.
                network.search.searchGet(
                    familyId,
                    if (faceted) limit else null,
                    if (faceted) cursor else null,
                    f.q,
                    f.type,
                    f.diet,
                    f.dietTag,
                    f.maxMinutes,
                    f.cuisine,
                    f.mealType,
                    f.ingredient,
                    f.creator,
                )
            },
        ) { dto -> dto.toDomain(request = request) }
    }

    /**
     * Facets whose mapping yields null are dropped, so the list can be shorter than the response's
     * facets.
     */
    override suspend fun explore(familyId: String): Outcome<List<Facet>> =
        request({ network.search.searchExplore(familyId) }) { dto ->
            dto.facets.mapNotNull { it.toDomain() }
        }
}
