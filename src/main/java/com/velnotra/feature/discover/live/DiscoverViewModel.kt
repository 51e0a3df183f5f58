package com.velnotra.feature.discover.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.DiscoverRepository
import com.velnotra.designsystem.component.feedback.RefreshOutcome
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.error.UserMessage
import com.velnotra.feature.discover.ui.DiscoverUiState
import com.velnotra.feature.discover.ui.PageStatus
import com.velnotra.model.result.Outcome
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The Discover tab's feed. A failed read keeps sections already shown and flags them stale; with
 * nothing shown it becomes the page's failure. A feed the server has switched off
 * ([isDiscoverOff]) shows the unavailable empty state. Retries itself when back online.
 */
class DiscoverViewModel(
    private val familyId: String,
    private val discover: DiscoverRepository,
    backOnline: Flow<Long> = emptyFlow(),
) : ViewModel() {

    private val _state = MutableStateFlow(DiscoverUiState())
    val state: StateFlow<DiscoverUiState> = _state.asStateFlow()

    /** Declared before init, which calls load(), which uses it. */
    private val reads = retryWhenBackOnline(backOnline, _state, ::load)

    init {
        load()
    }

    /** (Re)reads the feed; the spinner shows only while no sections are on screen. */
    fun load() {
        reads.reading()
        _state.update { if (it.sections.isEmpty()) it.copy(status = PageStatus.Loading) else it }
        viewModelScope.launch { read() }
    }

    /** Pull-to-refresh: the outcome is reported through the refresh state. */
    fun pullToRefresh() {
        if (_state.value.refresh.refreshing) return
        _state.update { it.copy(refresh = it.refresh.copy(refreshing = true)) }
        viewModelScope.launch {
            reads.reading()
            val failure = read()
            _state.update {
                it.copy(
                    refresh = if (failure == null) {
                        it.refresh.copy(refreshing = false, updatedAt = Instant.now(), outcome = RefreshOutcome.Refreshed)
                    } else {
                        it.refresh.copy(refreshing = false, outcome = RefreshOutcome.Failed(failure.body))
                    },
                )
            }
        }
    }

    fun dismissStaleNotice() = _state.update { it.copy(staleNotice = false) }

    /** Reads the feed into the state; returns the failure's message, or null on success. */
    private suspend fun read(): UserMessage? =
        when (val outcome = discover.feed(familyId)) {
            is Outcome.Success -> {
                _state.update {
                    it.copy(
                        status = PageStatus.Ready,
                        sections = outcome.value.sections,
                        unavailable = false,
                        staleNotice = false,
                    )
                }
                null
            }
            is Outcome.Failure -> {
                reads.failed(outcome.error)
                val message = ErrorCopy.describeLoad(outcome.error, LoadTarget.Discover)
                _state.update {
                    when {
                        outcome.error.isDiscoverOff() ->
                            it.copy(status = PageStatus.Ready, sections = emptyList(), unavailable = true, staleNotice = false)
                        it.sections.isNotEmpty() -> it.copy(status = PageStatus.Ready, staleNotice = true)
                        else -> it.copy(status = message.failed())
                    }
                }
                message
            }
        }
}
