package com.velnotra.feature.profile.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.FollowRepository
import com.velnotra.feature.profile.R
import com.velnotra.feature.profile.ui.FollowRelation
import com.velnotra.feature.profile.ui.PersonUiState
import com.velnotra.model.follow.PersonPage
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Another user's profile: their counts, the relation to them and the action that matches it. */
class PersonViewModel(
    private val follows: FollowRepository,
    private val id: String,
) : ViewModel() {

    private val _state = MutableStateFlow<PersonUiState?>(null)

    /** Null until the person has loaded once. */
    val state: StateFlow<PersonUiState?> = _state.asStateFlow()

    private val _failed = MutableStateFlow(false)
    val failed: StateFlow<Boolean> = _failed.asStateFlow()

    init {
        // This has to follow the flow declarations, because the launched work may run before init
        // returns.
        load()
    }

    fun load() = viewModelScope.launch {
        when (val it = follows.person(id)) {
            is Outcome.Success -> {
                // A later successful load clears the failure flag. A failed load keeps the last
                // loaded state.
                _failed.value = false
                _state.value = toUi(it.value)
            }
            is Outcome.Failure -> _failed.value = true
        }
    }

    /** Shares the plan with this person, or stops sharing. The switch moves at once; when the server refuses,
     *  the previous state comes back with a message that says why. */
    fun sharePlan(on: Boolean) = viewModelScope.launch {
        val current = _state.value ?: return@launch
        // The switch moves before the call returns. On failure the state goes back to the snapshot
        // taken here, not to whatever was set in between.
        _state.value = current.copy(planShared = on, planNote = null)
        when (val result = follows.sharePlan(id, on)) {
            is Outcome.Success -> _state.value = toUi(result.value)
            is Outcome.Failure -> _state.value = current.copy(
                planNote = when (result.error.code) {
                    "LIMIT_REACHED" -> R.string.follow_plan_limit
                    "PLAN_SHARE_NEEDS_FOLLOWER" -> R.string.follow_plan_needs_follow_short
                    else -> R.string.follow_plan_failed
                }.uiText(),
            )
        }
    }

    /** Accepts a pending request from this person; otherwise unfollows or follows depending on the relation.
     *  The new state comes back from the server. */
    fun act() = viewModelScope.launch {
        // Nothing happens until the person has loaded once.
        val current = _state.value ?: return@launch
        val result = when {
            // A pending request from this person takes precedence over the relation, so accept is
            // tried first.
            current.asksYou -> follows.accept(id)
            // Both None and FollowsYou mean you don't follow this person yet, so they lead to
            // follow; every other relation unfollows.
            current.relation != FollowRelation.None && current.relation != FollowRelation.FollowsYou ->
                follows.unfollow(id)
            else -> follows.follow(id)
        }
        // On failure the state stays as it was, and failed is not set.
        if (result is Outcome.Success) _state.value = toUi(result.value)
    }

    private fun toUi(page: PersonPage): PersonUiState {
        val person = page.person
        return PersonUiState(
            name = person.name.orEmpty(),
            kitchen = person.kitchen?.let { it.rawText() }
                ?: (if (person.followsMe) R.string.follow_detail_follows_you else R.string.follow_detail_on_velnotra).uiText(),
            recipes = null,
            followers = page.followers,
            following = page.following,
            relation = page.relation(),
            approves = page.approvesFollowers,
            canSee = page.canSee,
            menuReady = false,
            planShared = page.planShared,
            canSharePlan = page.canSharePlan,
            followsMe = person.followsMe,
            planSharedWithMe = page.planSharedWithMe,
            asksYou = person.askedMe,
        )
    }
}
