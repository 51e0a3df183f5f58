/*
 * Wraps each stories API call in request, passing a lambda that makes the call and a mapper that
 * turns the response into the returned value; the empty mapper { } yields Unit for calls whose
 * body is unused. Posting is the only multi-step path: it runs the media uploads one after
 * another, photo before video, and only then creates the story. A failed upload ends posting with
 * that failure, so no story is created.
 */
package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toDomain
import com.velnotra.data.mapper.toDto
import com.velnotra.model.family.NewStory
import com.velnotra.model.family.Story
import com.velnotra.model.family.StoryActivity
import com.velnotra.model.family.StoryFeed
import com.velnotra.model.family.StoryReaction
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.CreateStoryDto
import com.velnotra.network.generated.CreateStoryReplyDto
import com.velnotra.network.generated.PresignUploadPurposeDto
import com.velnotra.network.generated.SetStoryReactionDto
import com.velnotra.network.generated.StoriesApi
import java.io.File

/**
 * Remote [StoriesRepository] backed by the generated stories API.
 *
 * Photo stories upload their still as a meal image; video stories upload the
 * video file with progress reporting. The story is then created pointing at the
 * uploaded media.
 */
class NetworkStoriesRepository(private val network: VelnoTraNetwork) : StoriesRepository {

    /**
     * Taken from network once at construction, while the upload helpers still receive the whole
     * network.
     */
    private val stories: StoriesApi = network.stories

    override suspend fun feed(familyId: String): Outcome<StoryFeed> =
        request({ stories.storyFeed(familyId) }) { it.toDomain() }

    override suspend fun post(
        familyId: String,
        story: NewStory,
        onProgress: (Float) -> Unit,
    ): Outcome<Story> {
        // Upload any media first, then create the story node pointing at it.
        val photoUrl = story.photo?.let {
            // The return inside this inline let leaves post itself, so a failed photo upload skips
            // the video upload and the create call.
            uploadPhoto(network, PresignUploadPurposeDto.MEAL_IMAGE, familyId, it).let { up ->
                when (up) {
                    is Outcome.Failure -> return up
                    is Outcome.Success -> up.value
                }
            }
        }
        val videoUrl = story.video?.let {
            // onProgress is passed only to this video upload, so a post without a video never
            // receives progress from this code.
            uploadVideo(network, familyId, File(it.path), onProgress).let { up ->
                when (up) {
                    is Outcome.Failure -> return up
                    is Outcome.Success -> up.value
                }
            }
        }
        // A whitespace-only caption such as "  " trims to "" and is sent as null, and attachRecipe
        // is sent as false whenever mealId is null. videoDurationMs is null when there is no
        // video.
        val body = CreateStoryDto(
            audience = story.audience.toDto(),
            caption = story.caption?.trim()?.takeIf { it.isNotEmpty() },
            mealId = story.mealId,
            attachRecipe = story.attachRecipe && story.mealId != null,
            imageUploadId = photoUrl,
            videoUploadId = videoUrl,
            videoDurationMs = story.video?.durationMs,
        )
        return request({
            stories.storyCreate(
                familyId = familyId,
                body = body,
            )
        }) { it.toDomain() }
    }

    override suspend fun delete(familyId: String, storyId: String): Outcome<Unit> =
        request({ stories.storyDelete(familyId, storyId) }) { }

    override suspend fun activity(familyId: String, storyId: String): Outcome<StoryActivity> =
        request({ stories.storyActivity(familyId, storyId) }) { it.toDomain() }

    override suspend fun markSeen(familyId: String, storyId: String): Outcome<Unit> =
        request({ stories.storyView(familyId, storyId) }) { }

    /**
     * A null reaction removes the current one through the unreact call instead of setting a value.
     */
    override suspend fun react(familyId: String, storyId: String, reaction: StoryReaction?): Outcome<Unit> =
        if (reaction == null) {
            request({ stories.storyUnreact(familyId, storyId) }) { }
        } else {
            request({ stories.storyReact(familyId, storyId, SetStoryReactionDto(reaction.toDto())) }) { }
        }

    override suspend fun reply(familyId: String, storyId: String, text: String): Outcome<Unit> =
        request({
            // The reply text is trimmed before sending, so " hi " is sent as "hi".
            stories.storyReply(familyId, storyId, CreateStoryReplyDto(text = text.trim()))
        }) { }

    override suspend fun saveRecipe(familyId: String, storyId: String): Outcome<String?> =
        request({ stories.storySave(familyId, storyId) }) { it.mealId }
}
