/*
 * Retrofit interface of suspend calls for a family's stories. Every URL is scoped by familyId, and
 * all but create and feed also by storyId. Retrofit builds the implementation at runtime, so each
 * method must be called from a coroutine. A non-success HTTP status is thrown as an exception, not
 * returned. Request bodies are serializable DTOs, and the Unit-returning calls read no response
 * content.
 */
package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/** HTTP contract for the family stories endpoints. */
interface StoriesApi {
    @POST("api/v1/families/{familyId}/stories")
    suspend fun storyCreate(
        @Path("familyId") familyId: String,
        @Body body: CreateStoryDto,
    ): StoryDto

    @GET("api/v1/families/{familyId}/stories/{storyId}/activity")
    suspend fun storyActivity(
        @Path("familyId") familyId: String,
        @Path("storyId") storyId: String,
    ): StoryActivityDto

    @DELETE("api/v1/families/{familyId}/stories/{storyId}")
    suspend fun storyDelete(
        @Path("familyId") familyId: String,
        @Path("storyId") storyId: String,
    ): Unit

    @GET("api/v1/families/{familyId}/stories")
    suspend fun storyFeed(@Path("familyId") familyId: String): StoryFeedDto

    /**
     * PUT sets the reaction at this path, and storyUnreact sends DELETE to the same path to remove
     * it.
     */
    @PUT("api/v1/families/{familyId}/stories/{storyId}/reaction")
    suspend fun storyReact(
        @Path("familyId") familyId: String,
        @Path("storyId") storyId: String,
        @Body body: SetStoryReactionDto,
    ): StoryReactionDto

    @DELETE("api/v1/families/{familyId}/stories/{storyId}/reaction")
    suspend fun storyUnreact(
        @Path("familyId") familyId: String,
        @Path("storyId") storyId: String,
    ): Unit

    @POST("api/v1/families/{familyId}/stories/{storyId}/save")
    suspend fun storySave(
        @Path("familyId") familyId: String,
        @Path("storyId") storyId: String,
    ): StorySaveResultDto

    @POST("api/v1/families/{familyId}/stories/{storyId}/replies")
    suspend fun storyReply(
        @Path("familyId") familyId: String,
        @Path("storyId") storyId: String,
        @Body body: CreateStoryReplyDto,
    ): StoryReplyDto

    /**
     * Sends a PUT with no body to the view path and returns Unit, so no reply data is available to
     * the caller.
     */
    @PUT("api/v1/families/{familyId}/stories/{storyId}/view")
    suspend fun storyView(
        @Path("familyId") familyId: String,
        @Path("storyId") storyId: String,
    ): Unit
}
