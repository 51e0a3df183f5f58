package com.velnotra.feature.discover.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.DiscoverRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.feature.discover.ui.CreatorUiState
import com.velnotra.feature.discover.ui.PageStatus
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Loads a single creator's page and retries it when the app comes back online. */
class CreatorViewModel(
    private val familyId: String,
    private val discover: DiscoverRepository,
    /** The creator to load (kept for retry). */
    private val slug: String,
    name: String,
    backOnline: Flow<Long> = emptyFlow(),
) : ViewModel() {

    private val _state = MutableStateFlow(CreatorUiState(name))
    val state: StateFlow<CreatorUiState> = _state.asStateFlow()

    /**
     * Declared before init on purpose: Kotlin runs initializers in order, and init calls load(),
     * which uses reads.
     */
    private val reads = retryWhenBackOnline(backOnline, _state, ::load)

    init {
        load()
    }

    /** (Re)load the creator page from the backend; the Retry entry point on a transient failure. */
    fun load() {
        reads.reading()
        // Only show the spinner when no page has been loaded yet.
        _state.update { it.copy(status = if (it.page == null) PageStatus.Loading else it.status) }
        // Each call starts its own request without cancelling earlier ones, so whichever finishes
        // last sets the state.
        viewModelScope.launch {
            when (val outcome = discover.creator(familyId, slug)) {
                is Outcome.Success ->
                    _state.update { it.copy(outcome.value.displayName, PageStatus.Ready, outcome.value) }
                is Outcome.Failure -> {
                    reads.failed(outcome.error)
                    // Only status changes here, so a page loaded earlier stays visible after a
                    // failed refresh.
                    _state.update {
                        it.copy(
                            status = if (outcome.error is DataError.NotFound) {
                                // A missing creator gets its own status instead of the generic
                                // load error copy.
                                creatorUnavailable()
                            } else {
                                ErrorCopy.describeLoad(outcome.error, LoadTarget.CreatorPage).failed()
                            },
                        )
                    }
                }
            }
        }
    }
}
