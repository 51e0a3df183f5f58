/*
 * Keeps the pending follow requests and the account's approve-followers setting in one state flow,
 * and re-reads both after each successful accept or decline. Loading starts on construction, and
 * every action launches its own coroutine in viewModelScope. State changes only when the
 * repository returns Outcome.Success; a failure leaves the screen as it was. Accepting someone
 * this user does not follow sets followBack, which stays until a follow-back succeeds.
 */
package com.velnotra.feature.profile.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.FollowRepository
import com.velnotra.feature.profile.ui.FollowActions
import com.velnotra.feature.profile.ui.FollowRequestsUiState
import com.velnotra.model.follow.IFollow
import com.velnotra.model.result.Outcome
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Pending follow requests: accept or decline each one. Someone just accepted whom this user does
 * not follow yet is offered as a follow-back.
 */
class FollowRequestsViewModel(
    private val follows: FollowRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(FollowRequestsUiState())
    val state: StateFlow<FollowRequestsUiState> = _state.asStateFlow()

    init { load() }

    /**
     * The two repository calls run one after the other, not in parallel. The returned Job lets a
     * caller wait for the reload.
     */
    fun load(): Job = viewModelScope.launch {
        val requestsResult = follows.requests()
        val approveResult = follows.approvesFollowers()
        // A failed call keeps what the screen already shows.
        val requests = (requestsResult as? Outcome.Success)?.value
        val approve = (approveResult as? Outcome.Success)?.value
        // Each field falls back on its own, so if one call fails and the other succeeds, only the
        // successful one is updated.
        _state.update {
            it.copy(
                requests = requests?.map { p -> p.toUi() } ?: it.requests,
                approve = approve ?: it.approve,
            )
        }
    }

    /**
     * A getter, so each read builds a fresh FollowActions. onPersonAction is wired to following
     * back.
     */
    val actions: FollowActions
        get() = FollowActions(
            onAccept = { id -> accept(id) },
            onDecline = { id -> decline(id) },
            onPersonAction = { id -> followBack(id) },
        )

    private fun accept(id: String) = viewModelScope.launch {
        val result = follows.accept(id)
        if (result is Outcome.Success) {
            val person = result.value.person
            _state.update {
                // The follow-back offer is replaced only when the accepted person's iFollow is
                // IFollow.None; otherwise the earlier offer, if any, stays.
                it.copy(followBack = if (person.iFollow == IFollow.None) person.toUi() else it.followBack)
            }
            // The reload is launched as a separate coroutine and not awaited, so this job finishes
            // before the list is refreshed.
            load()
        }
    }

    private fun decline(id: String) = viewModelScope.launch {
        // A failed decline changes nothing and shows nothing.
        if (follows.decline(id) is Outcome.Success) load()
    }

    private fun followBack(id: String) = viewModelScope.launch {
        // On success, the offer is cleared whichever id was followed.
        if (follows.follow(id) is Outcome.Success) _state.update { it.copy(followBack = null) }
    }
}
