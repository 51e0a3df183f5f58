package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Share resolution.
 */
interface ShareResolveApi {

    /**
     * POST /api/v1/shared/resolve
     * Resolve and return the shared object.
     */
    @POST("api/v1/shared/resolve")
    suspend fun shareResolveResolve(@Body body: ResolveShareDto): SharedContent
}
