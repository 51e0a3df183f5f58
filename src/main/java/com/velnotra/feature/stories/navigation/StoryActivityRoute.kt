package com.velnotra.feature.stories.navigation

import kotlinx.serialization.Serializable

/** Navigation route for the Shots ACTIVITY sheet of a story. [storyId] identifies the story; [justPosted]
 *  marks a story that was just posted. */
@Serializable
data class StoryActivityRoute(val storyId: String, val justPosted: Boolean = false)
