/*
 * Backs the story composer sheet. Three coroutines started at construction fill the state with
 * today's planned dishes, the active shared family names and the other household members. The
 * sheet's callbacks edit the pick, caption, recipe flag and audience in the same state. Every
 * change goes through MutableStateFlow.update and copies only its own fields, so the loaders and
 * the UI do not overwrite each other. Posting takes one of two paths: shareInBackground hands a
 * photo or video to the injected poster and raises handedOff, while post marks the state as
 * posting and passes it to postStory.
 */
package com.velnotra.feature.stories.live

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.StoriesRepository
import com.velnotra.domain.plan.MealPlanner
import com.velnotra.domain.profile.FamilySharing
import com.velnotra.domain.profile.Household
import com.velnotra.feature.stories.R
import com.velnotra.feature.stories.navigation.submitLiveCreate
import com.velnotra.feature.stories.ui.StoryAudience
import com.velnotra.feature.stories.ui.StoryCreateUiState
import com.velnotra.feature.stories.ui.StoryDishOption
import com.velnotra.feature.stories.ui.StoryPick
import com.velnotra.feature.stories.ui.StoryPicture
import com.velnotra.model.family.ShotVideo
import com.velnotra.model.meal.ScanPhoto
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.labelText
import com.velnotra.model.text.uiText
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The post-a-story sheet: today's planned dishes, the shared families and members for the
 * audience line, and the pick, caption, recipe and audience being composed. A shot with media is
 * handed to the app-wide [ShotPoster]; a dish-only story is posted here.
 */
class StoryCreateViewModel(
    internal val stories: StoriesRepository,
    internal val planner: MealPlanner,
    familyShares: FamilySharing,
    internal val household: Household,
    internal val familyId: String,
    private val zone: ZoneId,
    private val posts: ShotPoster,
) : ViewModel() {
    internal val sharing = familyShares

    /**
     * Starts with no dishes and nothing selected; the loaders in init fill in dishes and names
     * later, so the UI first sees empty lists.
     */
    internal val _state = MutableStateFlow(StoryCreateUiState(dishes = emptyList(), selected = null))
    val state: StateFlow<StoryCreateUiState> = _state.asStateFlow()

    /** The id of a story posted from this sheet. */
    internal val _posted = MutableStateFlow<String?>(null)
    val posted: StateFlow<String?> = _posted.asStateFlow()

    /** True once the shot went to the background poster. */
    private val _handedOff = MutableStateFlow(false)
    val handedOff: StateFlow<Boolean> = _handedOff.asStateFlow()

    init {
        viewModelScope.launch {
            // The plan is read for today's date in the injected zone. On any outcome other than
            // Success the dish list stays empty.
            val day = loadDayPlan(this@StoryCreateViewModel, LocalDate.now(zone))
            if (day is Outcome.Success) {
                // Each slot gives one option per item in its entry, labelled with the slot's meal
                // type, and a slot without an entry gives none. For example, breakfast with two
                // items and an empty lunch give two options, both labelled as breakfast.
                val dishes = day.value.slots.flatMap { slot ->
                    slot.entry?.items.orEmpty().map { item ->
                        StoryDishOption(
                            mealId = item.meal.id,
                            mealTypeLabel = slot.slot.labelText,
                            name = item.meal.name,
                            picture = StoryPicture(item.meal.imageUrl, item.meal.name),
                            hasRecipe = item.meal.hasRecipeDetails,
                        )
                    }
                }
                _state.update { it.copy(dishes = dishes) }
            }
        }
        viewModelScope.launch {
            val shares = loadFamilyShares(this@StoryCreateViewModel)
            if (shares is Outcome.Success) {
                // Only active shares count, and a family reached through several shares is listed
                // once.
                val names = shares.value.filter { it.active }.map { it.otherFamilyName }.distinct()
                _state.update { it.copy(sharedFamilyNames = names) }
            }
        }
        viewModelScope.launch {
            val members = loadHousehold(this@StoryCreateViewModel)
            if (members is Outcome.Success) {
                // The current user is left out, so only the other members are named; a failed load
                // leaves the list as it was.
                val names = members.value.members.filterNot { it.isMe }.map { it.displayName }
                _state.update { it.copy(familyMemberNames = names) }
            }
        }
    }

    /**
     * A new pick also clears a previous error, so a failed post's message goes away once the user
     * chooses again.
     */
    fun mediaTaken(pick: StoryPick) = _state.update { it.copy(selected = pick, error = null) }

    /** With a photo or video picked, the dish is what the shot shows; otherwise the dish is the story. */
    fun pickDish(mealId: String) = _state.update {
        if (it.media != null) it.copy(dishForMedia = mealId) else it.copy(selected = StoryPick.Dish(mealId))
    }

    fun photoPicked(uri: String) = mediaTaken(StoryPick.Photo(uri))

    fun caption(text: String) = _state.update { it.copy(caption = text) }

    fun toggleRecipe(on: Boolean) = _state.update { it.copy(attachRecipe = on) }

    fun audience(audience: StoryAudience) = _state.update { it.copy(audience = audience) }

    /**
     * Hands a photo or video shot to the background poster; false when there is no media to
     * send, so the caller posts here instead.
     */
    fun shareInBackground(): Boolean {
        val state = _state.value
        // An incomplete story returns false before any shot is built.
        if (!state.canPost) return false
        // Only photo and video picks produce a shot. The third argument marks a video, which also
        // carries its duration and clip range; any other pick, such as a dish, returns false.
        val shot = when (val media = state.media) {
            is StoryPick.Photo -> ShotPoster.Shot(familyId, media.uri, false, story = newStory(state, null, null))
            is StoryPick.Video ->
                ShotPoster.Shot(familyId, media.uri, true, media.durationMs, media.clip, newStory(state, null, null))
            else -> return false
        }
        posts.post(shot)
        // Raised only after the shot was handed over, so anything reacting to this flag never does
        // so for an unsent shot.
        _handedOff.value = true
        return true
    }

    /** Reads the picked media and posts from this sheet. */
    suspend fun shareInBackgroundFlow(context: Context, state: StoryCreateUiState) {
        try {
            // The state is wrapped in a fresh Compose state holder, so edits made to that holder
            // are not written back to _state.
            submitLiveCreate(this, context, mutableStateOf(state))
        } catch (c: CancellationException) {
            throw c
        } catch (_: Exception) {
            val unreadable =
                if (state.selected is StoryPick.Video) R.string.stories_create_video_unreadable
                else R.string.stories_create_photo_unreadable
            // Any other failure shows an unreadable-media message chosen by the pick type, and
            // posting is switched off again.
            _state.update { it.copy(posting = false, error = uiText(unreadable)) }
        }
    }

    suspend fun post(photo: ScanPhoto?, video: ShotVideo? = null) {
        if (!_state.value.canPost) return
        // The state is marked before postStory reads _state.value, so the state it receives
        // already has posting true and no error.
        _state.update { it.copy(posting = true, error = null) }
        postStory(this, _state.value, photo, video)
    }
}
