package com.velnotra.feature.stories.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.onboarding.StoryTips
import com.velnotra.data.repository.StoriesRepository
import com.velnotra.designsystem.component.story.StoryPostingStage
import com.velnotra.feature.stories.ui.StoryPostingUi
import com.velnotra.feature.stories.ui.StoryRowUi
import com.velnotra.feature.stories.ui.StoryTip
import com.velnotra.feature.stories.ui.storyTipFamilies
import com.velnotra.model.family.StoryFeed
import com.velnotra.model.result.Outcome
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The story row on Home: the family's feed, the built-in tips still due, and the shot being
 * posted. The feed is read on [refresh] and again whenever another device changes stories.
 */
class StoryRowViewModel(
    private val stories: StoriesRepository,
    private val familyId: String,
    private val own: String,
    backOnline: Flow<Long>,
    private val posts: ShotPoster,
    tips: Flow<StoryTips>,
    private val mapper: StoryUiMapper = StoryUiMapper(),
) : ViewModel() {
    /** The last feed read; null until the first read succeeds. A failed read keeps the last one. */
    private val feed = MutableStateFlow<StoryFeed?>(null)

    val state: StateFlow<StoryRowUi?> =
        combine(feed, tips, posts.posting) { feed, tips, posting ->
            StoryRowUi(
                canPost = feed?.canPost ?: false,
                families = feed?.let(mapper::families).orEmpty(),
                myInitial = own,
                posting = posting?.let { StoryPostingUi(it.thumbnailUri, it.stage.toUi()) },
                tips = storyTipFamilies(
                    watched = tips.watched,
                    shown = tips.showingAt(Instant.now(), StoryTip.ids).toSet(),
                ),
            )
        }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    init {
        viewModelScope.launch { backOnline.collect { refresh() } }
    }

    fun refresh() {
        viewModelScope.launch {
            val outcome = stories.feed(familyId)
            if (outcome is Outcome.Success) feed.value = outcome.value
        }
    }

    /** Tapping a failed post's bubble cancels it; left alone, [ShotPoster.nudge] sends it again on the next foreground. */
    fun postingTapped() = posts.dismiss()
}

/** Maps the poster's stage to the design-system posting stage. */
private fun ShotPoster.Stage.toUi(): StoryPostingStage = when (this) {
    // Only Sending passes a value through; Failed maps to the bare design-system stage.
    ShotPoster.Stage.Preparing -> StoryPostingStage.Preparing
    is ShotPoster.Stage.Sending -> StoryPostingStage.Sending(progress)
    is ShotPoster.Stage.Shared -> StoryPostingStage.Shared
    is ShotPoster.Stage.Failed -> StoryPostingStage.Failed
}
