package com.velnotra.feature.stories.ui

/**
 * A story's picture URL and dish name, either of which may be missing.
 */
data class StoryPicture(val photoUrl: String?, val dishName: String?)
