/*
 * Retrofit suspend endpoints for listing, creating, reading and revoking shares, each scoped to
 * one family by its familyId path segment.
 */
package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SharesAdminApi {
  /**
   * Null limit, cursor or status are left out of the query string entirely.
   */
  @GET("api/v1/families/{familyId}/shares")
  suspend fun sharesAdminList(
    @Path("familyId") familyId: String,
    @Query("limit") limit: Int? = null,
    @Query("cursor") cursor: String? = null,
    @Query("status") status: SharesAdminListStatusDto? = null,
  ): SharePageDto

  @POST("api/v1/families/{familyId}/shares")
  suspend fun sharesAdminCreate(
    @Path("familyId") familyId: String,
    @Body body: CreateShareDto,
  ): CreateShareResponseDto

  @GET("api/v1/families/{familyId}/shares/{shareId}")
  suspend fun sharesAdminDetail(
    @Path("shareId") shareId: String,
    @Path("familyId") familyId: String,
  ): ShareDetailDto

  /**
   * Returns nothing on success; a non-2xx response throws instead.
   */
  @POST("api/v1/families/{familyId}/shares/{shareId}/revoke")
  suspend fun sharesAdminRevoke(
    @Path("shareId") shareId: String,
    @Path("familyId") familyId: String,
  )
}
