package com.velnotra.feature.stories.ui

import com.velnotra.model.text.UiText

/**
 * One story as the UI sees it; [familyName], [postedAgo], [audienceLabel] and [line] are
 * [UiText] values that the screen resolves to text.
 */
data class StoryUi(
    val id: String,
    val familyName: UiText,
    val familyInitial: String,
    val postedAgo: UiText,
    val audienceLabel: UiText,
    val picture: StoryPicture,
    val caption: String?,
    val recipe: StoryRecipeUi?,
    val canReply: Boolean,
    val myReaction: StoryReaction?,
    val seen: Boolean,
    val isOwnFamily: Boolean,
    val canSeeActivity: Boolean,
    val seenCount: Int,
    val ownPhoto: Boolean = false,
    /** The story's video, if any, and its length in milliseconds (null when unknown). */
    val videoUrl: String? = null,
    val videoMs: Long? = null,
    /** The story comes from VelnoTra itself rather than a family. */
    val fromVelnoTra: Boolean = false,
    val line: UiText? = null,
    val tipStep: TipStepUi? = null,
)
