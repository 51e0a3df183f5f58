/*
 * Either a position given as family and story indexes, or the End marker.
 */
package com.velnotra.feature.stories.ui

sealed interface StoryStep {
    data class At(val familyIndex: Int, val storyIndex: Int) : StoryStep
    data object End : StoryStep
}
