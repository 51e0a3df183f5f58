/*
 * Declares Retrofit suspend endpoints for a family's cook sessions: starting one, reading the
 * active one, changing its step and ending it, each returning a CookSessionDto.
 */
package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

public interface CookingApi {
    /**
     * Paths lack a leading slash, so Retrofit resolves them under the base URL's path.
     */
    @GET("api/v1/families/{familyId}/cook-sessions/active")
    public suspend fun cookingActive(@Path("familyId") familyId: String): CookSessionDto

    @POST("api/v1/families/{familyId}/cook-sessions/{sessionId}/end")
    public suspend fun cookingEnd(
        @Path("familyId") familyId: String,
        @Path("sessionId") sessionId: String,
        @Body body: EndCookSessionDto,
    ): CookSessionDto

    /**
     * Sends an UpdateCookSessionDto body to the session's own path.
     */
    @PATCH("api/v1/families/{familyId}/cook-sessions/{sessionId}")
    public suspend fun cookingSetStep(
        @Path("familyId") familyId: String,
        @Path("sessionId") sessionId: String,
        @Body body: UpdateCookSessionDto,
    ): CookSessionDto

    @POST("api/v1/families/{familyId}/cook-sessions")
    public suspend fun cookingStart(
        @Path("familyId") familyId: String,
        @Body body: StartCookSessionDto,
    ): CookSessionDto
}
