/*
 * Retrofit suspend endpoints under api/v1/me fetch, patch or delete the current user and set or
 * remove its avatar. Every call except deletion returns the resulting MeDto.
 */
package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.PUT

interface MeApi {
    @GET("api/v1/me")
    suspend fun usersGet(): MeDto

    @PATCH("api/v1/me")
    suspend fun usersUpdate(
        @Body body: UpdateMeDto
    ): MeDto

    @PUT("api/v1/me/avatar")
    suspend fun usersSetAvatar(
        @Body body: SetAvatarDto
    ): MeDto

    @DELETE("api/v1/me/avatar")
    suspend fun usersRemoveAvatar(): MeDto

    /**
     * Declares no return value, so the caller gets no user data back after the account is deleted.
     */
    @DELETE("api/v1/me")
    suspend fun usersDelete()
}
