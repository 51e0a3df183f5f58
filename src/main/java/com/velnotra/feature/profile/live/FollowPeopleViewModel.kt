/*
 * Holds the follower and following lists for a profile screen and turns screen actions into
 * repository calls. load fetches followers, following, pending requests and the approval setting,
 * keeps the earlier value for any call that does not return Outcome.Success, and publishes one new
 * UI state. Unfollowing and removing a follower first store a pending confirmation in the state,
 * while the other actions call the repository at once. Each successful change triggers a full
 * reload.
 */
package com.velnotra.feature.profile.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.FollowRepository
import com.velnotra.feature.profile.ui.FollowActions
import com.velnotra.feature.profile.ui.FollowConfirm
import com.velnotra.feature.profile.ui.FollowPeopleUiState
import com.velnotra.model.follow.IFollow
import com.velnotra.model.follow.Person
import com.velnotra.model.result.Outcome
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel de las listas de seguidores y seguidos. Cada acción se manda al
 * repositorio y, si sale bien, se recarga todo. El cambio de "aprobar
 * seguidores" se aplica antes de la llamada y se revierte si falla.
 */
class FollowPeopleViewModel(
    private val follows: FollowRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(FollowPeopleUiState())
    val state: StateFlow<FollowPeopleUiState> = _state.asStateFlow()

    /**
     * Raw lists kept beside the UI state so act and remove can look up a person by id; they are
     * replaced only by successful fetches.
     */
    private var followers: List<Person> = emptyList()
    private var following: List<Person> = emptyList()

    init { load() }

    fun load(): Job = viewModelScope.launch {
        // Se piden las cuatro cosas antes de tocar las listas guardadas.
        val followersResult = follows.followers()
        val followingResult = follows.following()
        val requestsResult = follows.requests()
        val approveResult = follows.approvesFollowers()
        @Suppress("UNCHECKED_CAST")
        followers = (followersResult as? Outcome.Success)?.value ?: followers
        @Suppress("UNCHECKED_CAST")
        following = (followingResult as? Outcome.Success)?.value ?: following
        // Only the number of pending requests reaches the state, not the requests themselves.
        val requests = (requestsResult as? Outcome.Success)?.value?.size
        val approve = (approveResult as? Outcome.Success)?.value
        _state.update {
            it.copy(
                followers = followers.map { p -> p.toUi() },
                following = following.map { p -> p.toUi() },
                requests = requests ?: it.requests,
                approve = approve ?: it.approve,
                loading = false,
            )
        }
    }

    /**
     * Each read builds a new FollowActions whose lambdas route back into this ViewModel.
     */
    val actions: FollowActions
        get() = FollowActions(
            onPersonAction = { id -> act(id) },
            onTab = { i -> _state.update { it.copy(tab = i) } },
            onRemoveFollower = { id -> remove(id) },
            onConfirm = { confirm() },
            onDismissConfirm = { _state.update { it.copy(confirm = null) } },
            onSettings = { _state.update { it.copy(settingsOpen = true) } },
            onCloseSettings = { _state.update { it.copy(settingsOpen = false) } },
            onApproveFollowers = { on -> approve(on) },
        )

    private fun act(id: String) {
        // The following list is searched first, so a person in both lists is judged by their
        // following entry; an unknown id does nothing.
        val p = following.firstOrNull { it.id == id } ?: followers.firstOrNull { it.id == id }
            ?: return
        // An incoming request from this person takes priority over the current follow state and is
        // accepted.
        if (p.askedMe) {
            viewModelScope.launch { if (follows.accept(id) is Outcome.Success) load() }
        } else when (p.iFollow) {
            // Only unfollowing an accepted follow asks for confirmation; cancelling a request or
            // following happens immediately.
            IFollow.Following -> _state.update {
                it.copy(
                    confirm = FollowConfirm(
                        id, p.name ?: "", removing = false,
                    ),
                )
            }
            IFollow.Requested -> viewModelScope.launch { if (follows.unfollow(id) is Outcome.Success) load() }
            IFollow.None -> viewModelScope.launch { if (follows.follow(id) is Outcome.Success) load() }
        }
    }

    private fun remove(id: String) {
        val p = followers.firstOrNull { it.id == id } ?: return
        _state.update {
            it.copy(confirm = FollowConfirm(id, p.name ?: "", removing = true))
        }
    }

    private fun confirm() {
        val c = _state.value.confirm ?: return
        // The pending confirmation is cleared before the call starts, so a repeated tap finds null
        // and returns.
        _state.update { it.copy(confirm = null) }
        viewModelScope.launch {
            // The removing flag decides between dropping a follower and unfollowing.
            val r = if (c.removing) follows.removeFollower(c.id) else follows.unfollow(c.id)
            if (r is Outcome.Success) load()
        }
    }

    private fun approve(on: Boolean) = viewModelScope.launch {
        _state.update { it.copy(approve = on) }
        // On failure the flag is set to the opposite of on, which undoes the value written just
        // above.
        if (follows.setApprovesFollowers(on) is Outcome.Success) load()
        else _state.update { it.copy(approve = !on) }
    }
}
