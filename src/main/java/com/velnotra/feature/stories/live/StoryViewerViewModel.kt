/*
 * Loads one family's story feed once and turns it into a navigable viewer state, then applies each
 * user action as a transform of that state through `edit`. Because `edit` only rewrites a `Ready`
 * load, actions made before loading finishes or after a failure are dropped. Seen, react, save and
 * reply change local state first and then launch the backend call on `viewModelScope`. When a
 * react, save or reply call fails, its callback restores or resolves that state. `closed` is
 * raised only when removing a story leaves nothing to show.
 */
package com.velnotra.feature.stories.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.StoriesRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.feature.stories.R
import com.velnotra.feature.stories.ui.StoryNavigation
import com.velnotra.feature.stories.ui.StoryReaction
import com.velnotra.feature.stories.ui.StorySaveState
import com.velnotra.feature.stories.ui.StoryUi
import com.velnotra.feature.stories.ui.StoryViewerUiState
import com.velnotra.feature.stories.ui.moveTo
import com.velnotra.feature.stories.ui.next
import com.velnotra.feature.stories.ui.previous
import com.velnotra.feature.stories.ui.restart
import com.velnotra.feature.stories.ui.without
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.uiText
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Owns one viewer sitting: the feed (fetched once), the navigation state and every live
 * mutation — seen, reaction, reply, save.
 *
 * `markSeen` is sent once per story per visit. A refused reaction rolls back, a refused
 * save settles on the state the error code points to, a refused reply restores the draft.
 */
class StoryViewerViewModel(
    private val stories: StoriesRepository,
    private val familyId: String,
    private val familyKey: String,
    private val mapper: StoryUiMapper = StoryUiMapper(),
) : ViewModel() {
    /**
     * Starts as `Loading` and is set to `Ready` or `Failed` by the feed fetch in `init`; later
     * changes only ever replace a `Ready` value.
     */
    private val _load = MutableStateFlow<StoryViewerLoad>(StoryViewerLoad.Loading)
    val load: StateFlow<StoryViewerLoad> = _load.asStateFlow()

    /**
     * Story ids already sent to `markSeen`. The set is kept only in memory, so a new instance of
     * this ViewModel sends them again.
     */
    private val marked = mutableSetOf<String>()

    /**
     * Only `remove` sets this, and only to true.
     */
    private val _closed = MutableStateFlow(false)
    val closed: StateFlow<Boolean> = _closed.asStateFlow()

    init {
        viewModelScope.launch {
            _load.value =
                when (val outcome = stories.feed(familyId)) {
                    is Outcome.Failure ->
                        ErrorCopy.describeLoad(outcome.error, LoadTarget.Stories).let {
                            StoryViewerLoad.Failed(it.title, it.body)
                        }
                    is Outcome.Success -> {
                        // Families with no stories are dropped so navigation never lands on an
                        // empty family. If every family is dropped, the "nothing" copy is shown as
                        // a failure instead of an empty viewer.
                        val families = mapper.families(outcome.value).filter { it.stories.isNotEmpty() }
                        if (families.isEmpty()) {
                            StoryViewerLoad.Failed(
                                title = uiText(R.string.stories_nothing_title),
                                body = uiText(R.string.stories_nothing_body),
                            )
                        } else {
                            // The start position computed from `familyKey` over the filtered
                            // families is applied with `moveTo` to a fresh state built from those
                            // same families.
                            StoryViewerLoad.Ready(
                                StoryNavigation.open(families, familyKey).let { opened ->
                                    StoryViewerUiState(families).let { based -> based.moveTo(opened) }
                                },
                            )
                        }
                    }
                }
        }
    }

    // ── navigation ──────────────────────────────────────────────────────────

    fun next() = edit { it.next() }

    fun previous() = edit { it.previous() }

    fun watchAgain() = edit { it.restart() }

    /**
     * Typing clears `replySent`, so a sent confirmation disappears as soon as the draft changes.
     */
    fun replyChange(text: String) = edit { it.copy(replyDraft = text, replySent = false) }

    // ── backend latches ─────────────────────────────────────────────────────

    /** Sends `markSeen` once per story per visit. */
    fun seen(storyId: String) {
        // `add` returns false for a known id, so repeats stop here. The id is recorded before the
        // request, so a failed `markSeen` is not sent again.
        if (!marked.add(storyId)) return
        editStory(storyId) { it.copy(seen = true) }
        viewModelScope.launch { stories.markSeen(familyId, storyId) }
    }

    /** Optimistic; rolls back when the backend refuses. */
    fun react(reaction: StoryReaction?) {
        // The id is captured now, so the rollback targets the same story even if the user has
        // navigated on.
        val story = current() ?: return
        // Kept for rollback: changing Like to null and then failing puts Like back.
        val previous = story.myReaction
        editStory(story.id) { it.copy(myReaction = reaction) }
        viewModelScope.launch {
            when (stories.react(familyId, story.id, reaction?.toDomain())) {
                is Outcome.Failure -> editStory(story.id) { it.copy(myReaction = previous) }
                is Outcome.Success -> Unit
            }
        }
    }

    fun save() {
        val story = current() ?: return
        // Only `CanSave` proceeds. A tap while `Saving`, after `Saved`, or on a story without a
        // recipe does nothing, which prevents double submits.
        if (story.recipe?.save != StorySaveState.CanSave) return
        editStory(story.id) { it.withSave(StorySaveState.Saving) }
        viewModelScope.launch {
            when (val outcome = stories.saveRecipe(familyId, story.id)) {
                is Outcome.Success -> {
                    editStory(story.id) { it.withSave(StorySaveState.Saved) }
                    // The count grows only on a confirmed save.
                    edit { it.copy(savedCount = it.savedCount + 1) }
                }
                is Outcome.Failure -> {
                    // The two known codes settle on final states. Any other error returns to
                    // `CanSave` so the user can try again.
                    val resolved =
                        when (outcome.error.code) {
                            "STORY_RECIPE_UNAVAILABLE" -> StorySaveState.Unavailable
                            "MEAL_NAME_TAKEN" -> StorySaveState.InYourRecipes
                            else -> StorySaveState.CanSave
                        }
                    editStory(story.id) { it.withSave(resolved) }
                }
            }
        }
    }

    fun sendReply() {
        // The whole state is read here, not just `current()`, because the draft is needed as well
        // as the story.
        val state = (_load.value as? StoryViewerLoad.Ready)?.state ?: return
        val story = state.story ?: return
        val text = state.replyDraft.trim()
        // A whitespace-only draft sends nothing; a draft of "  hi " is sent as "hi".
        if (text.isEmpty()) return

        // The draft is cleared before the request. On failure, the trimmed text replaces whatever
        // the draft holds at that moment.
        edit { it.copy(replyDraft = "", replySent = true) }
        viewModelScope.launch {
            if (stories.reply(familyId, story.id, text) is Outcome.Failure) {
                edit { it.copy(replySent = false, replyDraft = text) }
            }
        }
    }

    /** Drops a story from the viewer; closes the viewer when nothing is left. */
    fun remove(storyId: String) {
        val state = (_load.value as? StoryViewerLoad.Ready)?.state ?: return
        val updated = state.without(storyId)
        // A null from `without` means nothing is left. The load is then left as it was and only
        // `closed` is raised.
        if (updated == null) _closed.value = true else _load.value = StoryViewerLoad.Ready(updated)
    }

    /** The story id currently on screen. */
    fun currentStoryId(): String? = current()?.id

    // ── plumbing ────────────────────────────────────────────────────────────

    private fun current(): StoryUi? = (_load.value as? StoryViewerLoad.Ready)?.state?.story

    /**
     * `update` may run `change` more than once under contention, so `change` must be a pure
     * transform. Non-`Ready` loads pass through unchanged.
     */
    private fun edit(change: (StoryViewerUiState) -> StoryViewerUiState) {
        _load.update { load ->
            if (load !is StoryViewerLoad.Ready) return@update load
            StoryViewerLoad.Ready(change(load.state))
        }
    }

    /**
     * Matches by id across every family and rebuilds each list. An unknown id yields an equal copy
     * of the state.
     */
    private fun editStory(
        storyId: String,
        change: (StoryUi) -> StoryUi,
    ) {
        edit { state ->
            state.copy(
                families =
                    state.families.map { family ->
                        family.copy(
                            stories =
                                family.stories.map { s -> if (s.id == storyId) change(s) else s },
                        )
                    },
            )
        }
    }

    /**
     * A story with a null recipe keeps it null, so no save state is recorded for it.
     */
    private fun StoryUi.withSave(save: StorySaveState) = copy(recipe = recipe?.copy(save = save))
}
