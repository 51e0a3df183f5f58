/*
 * Serializable navigation route whose single required argument, familyKey, selects which stories
 * the viewer shows.
 */
package com.velnotra.feature.stories.navigation

import kotlinx.serialization.Serializable

@Serializable
data class StoryViewerRoute(
    val familyKey: String,
)
