package com.velnotra.feature.discover.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.DiscoverRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.feature.discover.ui.CreatorsUiState
import com.velnotra.feature.discover.ui.PageStatus
import com.velnotra.model.result.Outcome
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The creators overview screen. Reads the family's creators once into [CreatorsUiState]. It OWNS
 * its own reads: a failed load is described for the creators screen, and [retryWhenBackOnline]
 * re-reads when the device regains connectivity. The connectivity signal is injected
 * ([backOnline]; an empty flow by default).
 */
class CreatorsViewModel(
    private val familyId: String,
    private val discover: DiscoverRepository,
    backOnline: Flow<Long> = emptyFlow(),
) : ViewModel() {

    /**
     * Declared before `reads`, whose initializer takes it.
     */
    private val _state = MutableStateFlow(CreatorsUiState())
    val state: StateFlow<CreatorsUiState> = _state.asStateFlow()

    // It owns its own reads: a dropped load re-reads when connectivity returns.
    private val reads = retryWhenBackOnline(backOnline, _state) { load() }

    /**
     * Kept below `reads`: initializers and init blocks run in declaration order, so moving this up
     * would call load() before `reads` is assigned.
     */
    init {
        load()
    }

    /**
     * Reads the creators once and routes them into [CreatorsUiState]. Not `suspend`: it launches
     * its own coroutine, and it is re-run by the back-online arm above.
     */
    fun load() {
        // The re-read loads again — say so before the call resolves.
        reads.reading()
        // Set before the launch, so a retry replaces a shown failure with Loading at once.
        _state.update { it.copy(status = PageStatus.Loading) }
        // Tied to viewModelScope, so a pending read is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            when (val outcome = discover.creators(familyId)) {
                is Outcome.Success -> _state.update {
                    it.copy(status = PageStatus.Ready, creators = outcome.value)
                }
                is Outcome.Failure -> {
                    // This screen owns its own reads, so it describes its own failure.
                    reads.failed(outcome.error)
                    // copy keeps the previous `creators`, so creators from an earlier success stay
                    // alongside the failure status.
                    _state.update {
                        it.copy(
                            status = ErrorCopy.describeLoad(outcome.error, LoadTarget.Creators).failed(),
                        )
                    }
                }
            }
        }
    }
}
