/*
 * Declares Retrofit endpoints for following people, handling follow requests, granting plan
 * access, reading received recipes and sending a family meal to others. Retrofit generates the
 * implementation, and each suspend method returns the decoded response body or throws when the
 * call fails. Paths have no leading slash, so they resolve relative to the base URL's path.
 */
package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

public interface FollowApi {
    @GET("api/v1/me/following")
    public suspend fun following(): PersonListDto

    @GET("api/v1/me/followers")
    public suspend fun followers(): PersonListDto

    @GET("api/v1/me/follow-requests")
    public suspend fun followRequests(): PersonListDto

    @POST("api/v1/me/follow-requests/{userId}/accept")
    public suspend fun acceptFollowRequest(@Path("userId") userId: String): PersonDto

    /**
     * Declining deletes the request itself, while accepting POSTs to its accept sub-path; the Unit
     * return gives the caller no response data.
     */
    @DELETE("api/v1/me/follow-requests/{userId}")
    public suspend fun declineFollowRequest(@Path("userId") userId: String): Unit

    /**
     * Removes the given user from the caller's followers, the opposite direction from unfollow
     * below.
     */
    @DELETE("api/v1/people/{userId}/follower")
    public suspend fun removeFollower(@Path("userId") userId: String): Unit

    /**
     * The query is non-null, so q is always sent, URL-encoded by Retrofit.
     */
    @GET("api/v1/people/search")
    public suspend fun peopleSearch(@Query("q") q: String): PeopleSearchDto

    @POST("api/v1/people/match-contacts")
    public suspend fun peopleMatchContacts(@Body body: MatchContactsDto): ContactMatchListDto

    @GET("api/v1/people/{userId}")
    public suspend fun person(@Path("userId") userId: String): PersonDto

    /**
     * Follow and unfollow share one path and differ only by HTTP method; both return the person's
     * updated PersonDto.
     */
    @POST("api/v1/people/{userId}/follow")
    public suspend fun follow(@Path("userId") userId: String): PersonDto

    @DELETE("api/v1/people/{userId}/follow")
    public suspend fun unfollow(@Path("userId") userId: String): PersonDto

    /**
     * Plan access is granted with PUT and revoked with DELETE on the same resource.
     */
    @PUT("api/v1/people/{userId}/plan-access")
    public suspend fun sharePlan(@Path("userId") userId: String): PersonDto

    @DELETE("api/v1/people/{userId}/plan-access")
    public suspend fun unsharePlan(@Path("userId") userId: String): PersonDto

    @GET("api/v1/me/received-recipes")
    public suspend fun receivedRecipes(): ReceivedRecipeListDto

    @GET("api/v1/me/received-recipes/{id}")
    public suspend fun receivedRecipe(@Path("id") id: String): ReceivedRecipeDto

    @POST("api/v1/me/received-recipes/{id}/save")
    public suspend fun saveReceivedRecipe(@Path("id") id: String): ReceivedRecipeDto

    @GET("api/v1/me/follow-settings")
    public suspend fun followSettings(): FollowSettingsDto

    /**
     * Sends the whole settings object and returns the settings from the response.
     */
    @PUT("api/v1/me/follow-settings")
    public suspend fun updateFollowSettings(@Body body: FollowSettingsDto): FollowSettingsDto

    @GET("api/v1/me/send-targets")
    public suspend fun sendTargets(
        @Query("q") q: String? = null,
        @Query("mealId") mealId: String? = null,
    ): SendTargetsDto

    /**
     * The meal is addressed by both family and meal IDs in the path, while the send details go in
     * the request body.
     */
    @POST("api/v1/families/{familyId}/meals/{mealId}/send")
    public suspend fun sendRecipe(
        @Path("familyId") familyId: String,
        @Path("mealId") mealId: String,
        @Body body: SendRecipeDto,
    ): SendResultDto
}
