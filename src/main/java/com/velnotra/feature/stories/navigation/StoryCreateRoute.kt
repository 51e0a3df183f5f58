/*
 * Serializable navigation arguments for story creation, carrying optional picked media and video
 * clip bounds.
 */
package com.velnotra.feature.stories.navigation

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so StoryCreateRoute() needs no arguments.
 */
@Serializable
data class StoryCreateRoute(
    val mediaUri: String? = null,
    val video: Boolean = false,
    val durationMs: Long = 0,
    /** Выбранный отрезок видео; -1 = не задано. */
    val clipStartMs: Long = -1,
    val clipEndMs: Long = -1,
)
