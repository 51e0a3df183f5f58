/*
 * Retrofit service for family endpoints: each suspend function maps to one HTTP call under
 * api/v1/families, with familyId and userId substituted into the path and serializable DTOs as
 * bodies and results. Calls must run inside a coroutine, and non-2xx responses raise an
 * HttpException instead of returning a value.
 */
package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Families (/families): one suspend fun per API operation.
 */
interface FamiliesApi {
    @POST("api/v1/families")
    suspend fun familiesCreate(@Body body: CreateFamilyDto): FamilyDto

    @GET("api/v1/families/{familyId}")
    suspend fun familyGet(
        @Path("familyId") familyId: String,
    ): FamilyDto

    /**
     * Returns Unit, so any response body is discarded and only success or an exception signals the
     * outcome.
     */
    @POST("api/v1/families/{familyId}/leave")
    suspend fun familyLeave(
        @Path("familyId") familyId: String,
    ): Unit

    @PATCH("api/v1/families/{familyId}")
    suspend fun familyUpdate(
        @Path("familyId") familyId: String,
        @Body body: UpdateFamilyDto,
    ): FamilyDto

    @DELETE("api/v1/families/{familyId}")
    suspend fun familyClose(
        @Path("familyId") familyId: String,
    ): Unit

    @GET("api/v1/families/{familyId}/members")
    suspend fun familyMembers(
        @Path("familyId") familyId: String,
    ): FamilyMemberListDto

    /**
     * Retrofit binds path values by name, not by parameter order, so userId listed first still
     * fills {userId}. This call returns the whole member list rather than a single member.
     */
    @POST("api/v1/families/{familyId}/members/{userId}/transfer-admin")
    suspend fun familyTransfer(
        @Path("userId") userId: String,
        @Path("familyId") familyId: String,
    ): FamilyMemberListDto

    @POST("api/v1/families/{familyId}/members/{userId}/promote")
    suspend fun familyPromote(
        @Path("userId") userId: String,
        @Path("familyId") familyId: String,
    ): FamilyMemberDto

    @POST("api/v1/families/{familyId}/members/{userId}/demote")
    suspend fun familyDemote(
        @Path("userId") userId: String,
        @Path("familyId") familyId: String,
    ): FamilyMemberDto

    @DELETE("api/v1/families/{familyId}/members/{userId}")
    suspend fun familyRemove(
        @Path("userId") userId: String,
        @Path("familyId") familyId: String,
    ): Unit

    @GET("api/v1/families/{familyId}/tastes")
    suspend fun familyTastes(
        @Path("familyId") familyId: String,
    ): FamilyTastesDto

    /**
     * PUT replaces the tastes resource with the body, unlike the PATCH used for family details,
     * and the stored tastes come back.
     */
    @PUT("api/v1/families/{familyId}/tastes")
    suspend fun familyUpdateTastes(
        @Path("familyId") familyId: String,
        @Body body: UpdateFamilyTastesDto,
    ): FamilyTastesDto

}
