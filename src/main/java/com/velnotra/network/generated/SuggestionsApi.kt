/*
 * Declares the Retrofit endpoints for a family's suggestions: create, fetch, list, accept and
 * decline, plus likes, comments and reactions on one suggestion. Every route sits under a family
 * path. Each method is a suspend function, so it must be called from a coroutine; it returns the
 * decoded body or throws on an HTTP error. The list calls page through results with a limit and
 * the cursor from the previous page. Null query arguments are left out of the URL.
 */
package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface SuggestionsApi {
  @POST("api/v1/families/{familyId}/suggestions/{suggestionId}/like")
  suspend fun likesLike(@Path("suggestionId") suggestionId: String, @Path("familyId") familyId: String): LikeStateDto

  @DELETE("api/v1/families/{familyId}/suggestions/{suggestionId}/like")
  suspend fun likesUnlike(@Path("suggestionId") suggestionId: String, @Path("familyId") familyId: String): Unit

  @POST("api/v1/families/{familyId}/suggestions/{suggestionId}/comments")
  suspend fun suggestionCommentsCreate(@Path("suggestionId") suggestionId: String, @Path("familyId") familyId: String, @Body body: CreateSuggestionCommentDto): SuggestionCommentDto

  @GET("api/v1/families/{familyId}/suggestions/{suggestionId}/comments")
  suspend fun suggestionCommentsList(@Path("suggestionId") suggestionId: String, @Path("familyId") familyId: String, @Query("limit") limit: Int? = null, @Query("cursor") cursor: String? = null): SuggestionCommentPageDto

  @GET("api/v1/families/{familyId}/suggestions/{suggestionId}/reactions")
  suspend fun suggestionReactionsList(@Path("suggestionId") suggestionId: String, @Path("familyId") familyId: String): SuggestionReactionsDto

  /**
   * Removing here and setting via PUT below both answer with the same SuggestionReactionsDto type
   * as the list call.
   */
  @DELETE("api/v1/families/{familyId}/suggestions/{suggestionId}/reactions")
  suspend fun suggestionReactionsRemove(@Path("suggestionId") suggestionId: String, @Path("familyId") familyId: String): SuggestionReactionsDto

  @PUT("api/v1/families/{familyId}/suggestions/{suggestionId}/reactions")
  suspend fun suggestionReactionsSet(@Path("suggestionId") suggestionId: String, @Path("familyId") familyId: String, @Body body: SetSuggestionReactionDto): SuggestionReactionsDto

  @POST("api/v1/families/{familyId}/suggestions/{suggestionId}/accept")
  suspend fun suggestionsAccept(@Path("suggestionId") suggestionId: String, @Path("familyId") familyId: String, @Body body: AcceptSuggestionDto): AcceptSuggestionResponseDto

  @POST("api/v1/families/{familyId}/suggestions")
  suspend fun suggestionsCreate(@Path("familyId") familyId: String, @Body body: CreateSuggestionDto): SuggestionDto

  @POST("api/v1/families/{familyId}/suggestions/{suggestionId}/decline")
  suspend fun suggestionsDecline(@Path("suggestionId") suggestionId: String, @Path("familyId") familyId: String): SuggestionDto

  @GET("api/v1/families/{familyId}/suggestions/{suggestionId}")
  suspend fun suggestionsGet(@Path("suggestionId") suggestionId: String, @Path("familyId") familyId: String): SuggestionDto

  /**
   * All filters are optional; passing only familyId and a status sends status as the sole filter.
   */
  @GET("api/v1/families/{familyId}/suggestions")
  suspend fun suggestionsList(@Path("familyId") familyId: String, @Query("limit") limit: Int? = null, @Query("cursor") cursor: String? = null, @Query("date") date: String? = null, @Query("mealType") mealType: MealTypeDto? = null, @Query("startDate") startDate: String? = null, @Query("endDate") endDate: String? = null, @Query("status") status: SuggestionStatusDto? = null): SuggestionPageDto
}
