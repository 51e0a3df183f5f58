/*
 * Fetches one page of a family's activity feed; limit, cursor and types default to null, and
 * Retrofit leaves null query parameters out of the URL.
 */
package com.velnotra.network.generated

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ActivityApi {
    @GET("api/v1/families/{familyId}/activity")
    suspend fun activityList(
        @Path("familyId") familyId: String,
        @Query("limit") limit: Int? = null,
        @Query("cursor") cursor: String? = null,
        @Query("types") types: String? = null,
    ): com.velnotra.network.generated.ActivityPageDto
}
