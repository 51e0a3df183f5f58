package com.velnotra.data.repository

import com.velnotra.model.discover.Facet
import com.velnotra.model.discover.SearchRequest
import com.velnotra.model.discover.SearchResults
import com.velnotra.model.discover.Suggestions
import com.velnotra.model.result.Outcome

/**
 * The search seam. [search] pages a [SearchRequest] via an opaque
 * cursor; [suggest] is the incremental lookup; [explore] is the facet
 * menu, empty unless an implementation provides one.
 */
interface SearchRepository {

    /**
     * Null cursor and limit are the defaults; how a null limit sizes a page is up to the
     * implementation.
     */
    suspend fun search(
        familyId: String,
        request: SearchRequest,
        cursor: String? = null,
        limit: Int? = null,
    ): Outcome<SearchResults>

    suspend fun suggest(familyId: String, q: String): Outcome<Suggestions>

    /**
     * The default is a Success, so callers cannot tell "no facets" from "not provided".
     */
    suspend fun explore(familyId: String): Outcome<List<Facet>> = Outcome.Success(emptyList())
}
