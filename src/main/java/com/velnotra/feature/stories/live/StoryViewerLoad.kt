package com.velnotra.feature.stories.live

import com.velnotra.feature.stories.ui.StoryViewerUiState
import com.velnotra.model.text.UiText

/**
 * The full-screen viewer's load lifecycle:
 *  - [Loading] while the story is being loaded,
 *  - [Ready] once the viewer state is available,
 *  - [Failed] with a title and body to show when loading failed.
 */
sealed interface StoryViewerLoad {
    /**
     * One shared instance, so repeated Loading values always compare equal.
     */
    data object Loading : StoryViewerLoad
    data class Ready(val state: StoryViewerUiState) : StoryViewerLoad
    /**
     * Both texts are required, with no defaults.
     */
    data class Failed(val title: UiText, val body: UiText) : StoryViewerLoad
}
