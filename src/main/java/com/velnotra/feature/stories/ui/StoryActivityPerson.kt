package com.velnotra.feature.stories.ui

import com.velnotra.model.text.UiText

/**
 * One person's activity on a story: an optional reply and reaction, and
 * when they saw it.
 */
data class StoryActivityPerson(
    val name: String,
    val familyName: String?,
    val reply: String?,
    val reaction: StoryReaction?,
    val seen: UiText,
)
