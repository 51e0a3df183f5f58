/*
 * Declares Retrofit suspend endpoints for stock photos, both scoped to a family through the
 * familyId path segment. A GET with query text returns one page of results, and a POST with a
 * UseStockPhotoDto body returns a StockPhotoUploadDto.
 */
package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Leaving page as null drops the page query parameter from the request.
 */
public interface PhotoSearchApi {
    /**
     * Search stock photos
     */
    @GET("api/v1/families/{familyId}/photo-search")
    public suspend fun photoSearchSearch(
        @Path("familyId") familyId: String,
        @Query("q") q: String,
        @Query("page") page: Int? = null,
    ): PhotoSearchResultDto

    /**
     * Use a stock photo
     */
    @POST("api/v1/families/{familyId}/photo-search/uploads")
    public suspend fun photoSearchUse(
        @Path("familyId") familyId: String,
        @Body body: UseStockPhotoDto,
    ): StockPhotoUploadDto
}
