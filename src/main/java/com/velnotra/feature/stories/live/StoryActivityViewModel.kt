package com.velnotra.feature.stories.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velnotra.data.repository.StoriesRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.feature.stories.R
import com.velnotra.feature.stories.ui.StoryActivityUiState
import com.velnotra.model.family.StoryActivity
import com.velnotra.model.family.StoryFeed
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.uiText

import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads ONE own shot's activity (seen, reaction and reply counts plus the
 * people behind them) together with the shot itself from the feed, and
 * deletes it on request.
 */
class StoryActivityViewModel(
    private val stories: StoriesRepository,
    private val familyId: String,
    private val storyId: String,
    private val justPosted: Boolean,
    private val mapper: StoryUiMapper = StoryUiMapper(),
) : ViewModel() {
    private val _load = MutableStateFlow<StoryActivityLoad>(StoryActivityLoad.Loading)
    val load: StateFlow<StoryActivityLoad> = _load.asStateFlow()

    /** Turns true once the shot is deleted (or was already gone). */
    private val _deleted = MutableStateFlow(false)
    val deleted: StateFlow<Boolean> = _deleted.asStateFlow()

    init {
        refresh()
    }

    /**
     * Each call starts an independent load; overlapping calls race, and whichever finishes last
     * sets the state.
     */
    fun refresh() {
        viewModelScope.launch {
            // Fetched in parallel: the feed resolves the shot while the
            // activity read fetches the counts.
            val feedDeferred = async { stories.feed(familyId) }
            val activityDeferred = async { stories.activity(familyId, storyId) }
            // Both results are awaited before deciding, so a failed activity read still waits for
            // the feed.
            val feedOutcome = feedDeferred.await()
            val activityOutcome = activityDeferred.await()

            // The first failure decides — activity before feed. A feed that
            // succeeded but has no OWN family carrying this story id ends in
            // the "gone" state.
            val ownFamily = (feedOutcome as? Outcome.Success<StoryFeed>)?.value
                ?.families?.firstOrNull { it.isOwn }
            val feedStory = ownFamily?.stories?.firstOrNull { it.id == storyId }
            // Precedence: activity failure, then feed failure, then a missing shot; only when all
            // three pass is the content Ready.
            _load.value = when {
                activityOutcome is Outcome.Failure ->
                    ErrorCopy.describeLoad(activityOutcome.error, LoadTarget.ThisStory).let {
                        StoryActivityLoad.Failed(it.title, it.body)
                    }
                feedOutcome is Outcome.Failure ->
                    ErrorCopy.describeLoad(feedOutcome.error, LoadTarget.ThisStory).let {
                        StoryActivityLoad.Failed(it.title, it.body)
                    }
                feedStory == null -> StoryActivityLoad.Failed(
                    uiText(R.string.stories_gone_title),
                    uiText(R.string.stories_gone_body),
                )
                else -> {
                    // The first branch has already excluded Failure, so this cast expects Success.
                    val activity = (activityOutcome as Outcome.Success<StoryActivity>).value
                    StoryActivityLoad.Ready(
                        StoryActivityUiState(
                            story = mapper.story(feedStory, ownFamily),
                            seenCount = activity.seenCount,
                            reactionCount = activity.reactionCount,
                            replyCount = activity.replyCount,
                            people = mapper.people(activity),
                            justPosted = justPosted,
                        ),
                    )
                }
            }
        }
    }

    /** Open the delete confirmation. */
    fun askDelete() = edit { it.copy(confirmingDelete = true) }

    fun cancelDelete() = edit { it.copy(confirmingDelete = false) }

    /** A failure other than "already gone" leaves the shot on screen with
     *  its confirmation dismissed. */
    fun delete() {
        // Before anything has loaded, this edit changes nothing, yet the delete request is still
        // sent.
        edit { it.copy(deleting = true) }
        viewModelScope.launch {
            val outcome = stories.delete(familyId, storyId)
            when {
                // already gone is the goal state of this button: close out
                outcome is Outcome.Success -> _deleted.value = true
                // Matched by exact code string; any other failure code falls to the next branch.
                outcome is Outcome.Failure && outcome.error.code == "STORY_NOT_FOUND" ->
                    _deleted.value = true
                // Only the two flags change, so the shot's content stays as last loaded.
                outcome is Outcome.Failure -> edit {
                    it.copy(
                        confirmingDelete = false,
                        deleting = false,
                    )
                }
            }
        }
    }

    /**
     * Apply [change] to the ready content; before anything has loaded the
     * state stays as it is.
     */
    private fun edit(change: (StoryActivityUiState) -> StoryActivityUiState) {
        // update retries on contention, but refresh assigns the value directly, so a refresh that
        // completes replaces any flags set here.
        _load.update { current ->
            when (current) {
                is StoryActivityLoad.Ready -> StoryActivityLoad.Ready(change(current.state))
                else -> current // nothing loaded yet: nothing to confirm or revert
            }
        }
    }
}
