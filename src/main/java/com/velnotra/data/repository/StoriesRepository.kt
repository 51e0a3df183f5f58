/*
 * Declares the story operations for a family: reading the feed, acting on one story as a viewer,
 * posting and deleting. Each call reports its result as an Outcome.
 */
package com.velnotra.data.repository

import com.velnotra.model.family.NewStory
import com.velnotra.model.family.Story
import com.velnotra.model.family.StoryActivity
import com.velnotra.model.family.StoryFeed
import com.velnotra.model.family.StoryReaction
import com.velnotra.model.result.Outcome

/**
 * The stories seam, nested on the family. [post] reports upload
 * progress through its `onProgress` callback, which defaults to a no-op.
 */
interface StoriesRepository {

    suspend fun feed(familyId: String): Outcome<StoryFeed>

    suspend fun markSeen(familyId: String, storyId: String): Outcome<Unit>

    /**
     * The reaction is nullable, so a caller may pass no reaction at all.
     */
    suspend fun react(familyId: String, storyId: String, reaction: StoryReaction?): Outcome<Unit>

    suspend fun reply(familyId: String, storyId: String, text: String): Outcome<Unit>

    suspend fun activity(familyId: String, storyId: String): Outcome<StoryActivity>

    /**
     * The success value is nullable, so a successful save may carry no string.
     */
    suspend fun saveRecipe(familyId: String, storyId: String): Outcome<String?>

    suspend fun post(
        familyId: String,
        story: NewStory,
        onProgress: (progress: Float) -> Unit = {},
    ): Outcome<Story>

    /**
     * Deletion is addressed by story id within the family, like the other per-story calls.
     */
    suspend fun delete(familyId: String, storyId: String): Outcome<Unit>
}
