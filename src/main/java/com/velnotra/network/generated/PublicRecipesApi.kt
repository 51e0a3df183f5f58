/*
 * Declares a Retrofit suspend call that fetches a single public recipe by the id substituted into
 * its path.
 */
package com.velnotra.network.generated

import retrofit2.http.GET
import retrofit2.http.Path

interface PublicRecipesApi {
    @GET("api/v1/public-recipes/{publicId}")
    suspend fun publicRecipesRead(
        @Path("publicId") publicId: String,
    ): PublicRecipe
}
