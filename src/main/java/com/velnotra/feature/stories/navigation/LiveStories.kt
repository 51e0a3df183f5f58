package com.velnotra.feature.stories.navigation

import com.velnotra.feature.stories.live.StoryActivityViewModel
import com.velnotra.feature.stories.live.StoryCreateViewModel
import com.velnotra.feature.stories.live.StoryViewerViewModel

/**
 * Factories for the LIVE Shots ViewModels.
 *
 * @property viewer       builds the Shots viewer ViewModel for the given id.
 * @property create       builds the Shots create ViewModel.
 * @property activity     builds the Shots ACTIVITY ViewModel for a story, keyed by story id; the second
 *   flag is "Just posted".
 * @property tipWatched   called with an id when the watch-Shots tip has been seen; does nothing by default.
 */
class LiveStories(
    val viewer: (creatorId: String) -> StoryViewerViewModel,
    val create: () -> StoryCreateViewModel,
    val activity: (storyId: String, justPosted: Boolean) -> StoryActivityViewModel,
    val tipWatched: (String) -> Unit = {},
)
