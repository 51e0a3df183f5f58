/*
 * Retrofit suspend calls: one decodes the health status, the other discards the assetlinks
 * response.
 */
package com.velnotra.network.generated

import retrofit2.http.GET

/** Liveness and Android assetlinks endpoints. */
interface HealthApi {
    @GET("api/v1/health")
    suspend fun healthHealth(): HealthDto

    @GET("api/v1/app-links/assetlinks.json")
    suspend fun healthAssetLinks()
}
