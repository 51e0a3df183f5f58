package com.velnotra.feature.discover.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velnotra.data.repository.DiscoverRepository
import com.velnotra.feature.discover.ui.homeCreators
import com.velnotra.feature.discover.ui.homeDiscover
import com.velnotra.feature.discover.ui.HomeDiscoverUi
import com.velnotra.model.discover.DiscoverSection
import com.velnotra.model.result.Outcome

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Loads the home Discover feed and its creators rail.
 */
class HomeDiscoverViewModel(
    private val familyId: String,
    private val discover: DiscoverRepository,
) : ViewModel() {

    /**
     * Null means no feed has been read yet; a failure on the first read turns it into Empty rather
     * than leaving it null.
     */
    private val _state = MutableStateFlow<HomeDiscoverUi?>(null)
    val state: StateFlow<HomeDiscoverUi?> = _state.asStateFlow()

    private val _creators = MutableStateFlow<DiscoverSection.Creators?>(null)
    val creators: StateFlow<DiscoverSection.Creators?> = _creators.asStateFlow()

    private var job: Job? = null

    /** Loads the feed; a no-op while a load is still running. */
    fun refresh() {
        // Only one read runs at a time, so repeated calls while a read is pending never start a
        // parallel one.
        if (job?.isActive == true) return
        job = viewModelScope.launch {
            when (val result = discover.feed(familyId)) {
                is Outcome.Success -> {
                    // A feed whose every section is filtered out still counts as loaded.
                    _state.value = homeDiscover(result.value.sections) ?: HomeDiscoverUi.Empty
                    // The creators rail comes from the same sections, so it is set even when the
                    // feed itself is Empty.
                    _creators.value = homeCreators(result.value.sections)
                }
                is Outcome.Failure -> {
                    // Keep a previously loaded feed on a transient failure, unless Discover is off.
                    if (_state.value == null || result.error.isDiscoverOff()) {
                        _state.value = HomeDiscoverUi.Empty
                    }
                    // With Discover off the creators rail is removed.
                    if (result.error.isDiscoverOff()) _creators.value = null
                }
            }
        }
    }
}
