package com.velnotra.feature.discover.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.SearchRepository
import com.velnotra.feature.discover.ui.SuggestPhase
import com.velnotra.feature.discover.ui.SuggestUiState
import com.velnotra.model.result.Outcome
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The live-suggestions brain. Owns the typed query, debounces it (one pause of [pauseMs]), hits
 * `suggest`, and keeps only what [openable] lets through. Stale responses can't win: [collectLatest]
 * cancels an in-flight suggest the moment the query moves on (only the latest request's result is
 * applied). Also preloads the `explore` groups. Failures only set the phase to Off or Failed.
 */
class SuggestViewModel(
    private val familyId: String,
    private val search: SearchRepository,
    private val pauseMs: Long = PAUSE_MS,
) : ViewModel() {

    private val _state = MutableStateFlow(SuggestUiState())
    val state: StateFlow<SuggestUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // A failed explore still marks loading done, with no groups.
            val groups = (search.explore(familyId) as? Outcome.Success)?.value.orEmpty()
            _state.update { it.copy(explore = groups, exploreSettled = true) }
        }
        viewModelScope.launch {
            // The pipeline reads its own state, so every loading or result update re-emits here.
            // distinctUntilChanged on the trimmed query keeps those updates from restarting
            // collectLatest and cancelling the request in flight.
            _state.map { it.query.trim() }
                .distinctUntilChanged()
                .collectLatest { q ->
                    if (q.length < 2) {
                        // Trimmed length below 2 (e.g. "  a ") drops results without calling
                        // suggest.
                        _state.update { it.copy(phase = SuggestPhase.Idle, groups = emptyList(), shownFor = "", loading = false) }
                        return@collectLatest
                    }
                    // Acts as the debounce: a newer query cancels this block during the pause.
                    // Typing "pa" then "pas" within 250 ms fetches only "pas".
                    delay(pauseMs)
                    _state.update { it.copy(loading = true) }
                    when (val outcome = search.suggest(familyId, q)) {
                        is Outcome.Success -> {
                            val kept = outcome.value.groups.openable()
                            _state.update {
                                it.copy(
                                    phase = if (kept.isEmpty()) SuggestPhase.Nothing else SuggestPhase.Suggestions,
                                    groups = kept,
                                    shownFor = q,
                                    loading = false,
                                )
                            }
                        }
                        is Outcome.Failure -> _state.update {
                            // Earlier groups and shownFor stay; only phase and loading
                            // change.
                            it.copy(phase = if (outcome.error.isDiscoverOff()) SuggestPhase.Off else SuggestPhase.Failed, loading = false)
                        }
                    }
                }
        }
    }

    fun onQueryChange(text: String) = _state.update { it.copy(query = text) }

    /** Clearing the query returns the suggester to idle. */
    fun clear() = onQueryChange("")

    companion object {
        const val PAUSE_MS = 250L
    }
}
