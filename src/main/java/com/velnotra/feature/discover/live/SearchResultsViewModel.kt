/*
 * Keeps one search screen's state in a single StateFlow and turns each user action into a new
 * SearchRequest, which load runs, or into a next-page fetch through loadMore. Both paths store
 * their coroutine in the same job slot, and load cancels that job before it starts, so a new
 * request replaces whatever fetch was running. Every read tells the reads helper when it starts
 * and when it fails. The helper's retry callback reruns loadMore if the last read was a page
 * fetch, and retry otherwise. The first load starts from the constructor.
 */
package com.velnotra.feature.discover.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velnotra.data.mapper.with
import com.velnotra.data.mapper.without
import com.velnotra.data.repository.SearchRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.feature.discover.ui.PageStatus
import com.velnotra.feature.discover.ui.Paging
import com.velnotra.feature.discover.ui.ResultsUiState
import com.velnotra.feature.discover.ui.SearchHeading
import com.velnotra.model.discover.FacetFilter
import com.velnotra.model.discover.SearchFilters
import com.velnotra.model.discover.SearchRequest
import com.velnotra.model.discover.SearchType
import com.velnotra.model.result.Outcome

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.update

/**
 * Runs a search and keeps its results, facets, filters, type scope and paging.
 *
 * A [SearchType] scopes the request to one result type, which is then paged.
 */
class SearchResultsViewModel(
    private val familyId: String,
    private val search: SearchRepository,
    initial: SearchRequest,
    heading: SearchHeading,
    private val pageSize: Int = PAGE_SIZE,
    backOnline: Flow<Long> = emptyFlow(),
) : ViewModel() {

    private val _state = MutableStateFlow(ResultsUiState(request = initial, heading = heading))
    val state: StateFlow<ResultsUiState> = _state.asStateFlow()

    private var job: Job? = null
    /**
     * True from the start of a page fetch until the next load, and it decides what the back-online
     * retry repeats.
     */
    private var more = false
    private val reads = retryWhenBackOnline(
        backOnline = backOnline,
        state = _state,
        retry = { if (more) loadMore() else retry() },
    )

    init {
        // This runs during construction, so _state and reads must be declared above this block,
        // because property initializers run in source order.
        load(initial)
    }

    fun retry() = load(_state.value.request)

    /** Runs a new query, dropping any type scope. */
    fun submit(q: String) {
        // Clearing the type means a new query always comes back as the grouped view.
        val request = _state.value.request.copy(q = q, type = null)
        // A request that is not runnable leaves both the heading and the results untouched.
        if (!request.isRunnable) return
        _state.update { it.copy(heading = SearchHeading(q.trim())) }
        load(request)
    }

    /** Sets one facet filter to [value], or clears it when [value] is null. */
    fun setFilter(filter: FacetFilter, value: String?) {
        val request = _state.value.request
        val filters = value?.let { request.filters.with(filter, it) }
            ?: request.filters.without(filter)
        // Setting a facet to the value it already has, or clearing an unset facet, gives equal
        // filters and skips the reload.
        if (filters == request.filters) return
        // Facet filters only keep a recipe type scope; any other scope goes back to all types.
        val type = when (request.type) {
            null -> null
            SearchType.CuratedRecipe, SearchType.MyRecipe -> request.type
            else -> null
        }
        // If dropping or keeping the scope leaves a request that is not runnable, nothing loads
        // and the state keeps the old request.
        val next = request.copy(filters = filters, type = type).takeIf { it.isRunnable }
            ?: return
        load(next)
    }

    /** Drops every filter. */
    fun clearFilters() {
        val request = _state.value.request
        // With no filters set there is nothing to drop, so no reload happens.
        if (request.filters.isEmpty) return
        val next = request.copy(filters = SearchFilters.NONE).takeIf { it.isRunnable } ?: return
        load(next)
    }

    /** Scopes the current request to one result type. */
    fun seeAll(type: SearchType) {
        // This always reloads from the first page, because load resets paging even when the type
        // is already the scope.
        load(_state.value.request.copy(type = type))
    }

    /** Lifts the type scope back to the grouped view. */
    fun allTypes() {
        load(_state.value.request.copy(type = null))
    }

    /** Appends the next page of a type-scoped request to its group. */
    fun loadMore() {
        val current = _state.value
        val cursor = current.paging.nextCursor ?: return
        val type = current.request.type ?: return
        // Paging needs a cursor, a type scope, a Ready page that is not reloading, and no page
        // fetch already in flight; otherwise it returns silently.
        if (current.paging.loadingMore || current.status != PageStatus.Ready || current.reloading) {
            return
        }
        reads.reading()
        more = true
        // Setting loadingMore before launching makes a second tap return at the check above.
        _state.update { it.copy(paging = it.paging.copy(loadingMore = true, loadMoreFailed = false)) }
        job = viewModelScope.launch {
            when (val r = search.search(familyId, current.request, cursor, pageSize)) {
                is Outcome.Success -> {
                    // Only hits of open groups are appended.
                    val arrived = r.value.groups.openable().flatMap { it.hits }
                    // Only the scoped group grows. For example, 20 hits plus a 20-hit page gives
                    // 40. The fresh Paging also clears loadingMore, and a null cursor ends paging.
                    _state.update { s ->
                        s.copy(
                            groups = s.groups.map { group ->
                                if (group.type == type) {
                                    group.copy(
                                        hits = group.hits + arrived,
                                    )
                                } else {
                                    group
                                }
                            },
                            paging = Paging(nextCursor = r.value.nextCursor),
                        )
                    }
                }
                is Outcome.Failure -> {
                    // Unlike a failed load, the hits already shown stay and only the paging flags
                    // change.
                    reads.failed(r.error)
                    _state.update {
                        it.copy(paging = it.paging.copy(loadingMore = false, loadMoreFailed = true))
                    }
                }
            }
        }
    }

    private fun load(request: SearchRequest) {
        // Cancelling first keeps a slower earlier reply from landing over this request's state.
        job?.cancel()
        reads.reading()
        more = false
        _state.update {
            // With Ready results on screen, the status stays Ready so the old groups remain
            // visible during the reload; otherwise it shows Loading.
            val reloading = it.status == PageStatus.Ready && it.groups.isNotEmpty()
            it.copy(
                request = request,
                status = if (reloading) it.status else PageStatus.Loading,
                reloading = reloading,
                paging = Paging(),
            )
        }
        job = viewModelScope.launch {
            // Only a type-scoped request is limited to pageSize; the grouped view passes a null
            // limit.
            when (val r = search.search(familyId, request, cursor = null, limit = pageSize.takeIf { request.type != null })) {
                is Outcome.Success -> {
                    val groups = r.value.groups.openable()
                    _state.update { s ->
                        // A reply without facets keeps the previous ones for a scope other than
                        // curated recipes; otherwise the facets are cleared.
                        val facets = r.value.facets.ifEmpty {
                            if (request.type == null || request.type == SearchType.CuratedRecipe) {
                                emptyList()
                            } else {
                                s.facets
                            }
                        }
                        s.copy(
                            status = PageStatus.Ready,
                            groups = groups,
                            facets = facets,
                            reloading = false,
                            paging = Paging(nextCursor = r.value.nextCursor),
                        )
                    }
                }
                is Outcome.Failure -> {
                    reads.failed(r.error)
                    // A Discover-off error gets its own status; any other error takes its copy
                    // from ErrorCopy for the results target.
                    val status =
                        if (r.error.isDiscoverOff()) searchOff() else ErrorCopy.describeLoad(r.error, LoadTarget.Results).failed()
                    // Any failed load clears the groups, so stale results never sit under an error
                    // status.
                    _state.update { it.copy(status = status, groups = emptyList(), reloading = false) }
                }
            }
        }
    }

    companion object {
        /**
         * Default number of hits per page for type-scoped requests when no pageSize is passed.
         */
        const val PAGE_SIZE = 20
    }
}
