package com.velnotra.feature.stories.live

import com.velnotra.feature.stories.ui.StoryActivityUiState
import com.velnotra.model.text.UiText

/** Load state of the story-activity screen. */
sealed interface StoryActivityLoad {
    /**
     * Initial state only; refresh never re-emits it, so a retry keeps the previous content
     * showing.
     */
    data object Loading : StoryActivityLoad
    /**
     * Only this state accepts edits; the confirmation and deleting flags live inside it.
     */
    data class Ready(val state: StoryActivityUiState) : StoryActivityLoad

    /** The load failed, or the shot is no longer in the own family's feed. */
    data class Failed(val title: UiText, val body: UiText) : StoryActivityLoad
}
