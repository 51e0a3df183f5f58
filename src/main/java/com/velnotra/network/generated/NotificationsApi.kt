package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface NotificationsApi {
    /** Per-type notification preferences. */
    @GET("api/v1/notification-preferences")
    suspend fun notificationsPreferences(): NotificationPreferenceListDto

    /** Page of the notification inbox. */
    @GET("api/v1/notifications")
    suspend fun notificationsList(
        @Query("limit") limit: Int? = null,
        @Query("cursor") cursor: String? = null,
        @Query("unreadOnly") unreadOnly: Boolean? = null,
        @Query("kind") kind: String? = null,
    ): NotificationPageDto

    /** Register this device for notification delivery. */
    @POST("api/v1/devices")
    suspend fun notificationsRegisterDevice(
        @Body body: RegisterDeviceDto,
    ): DeviceDto

    /** Remove a device registration. */
    @DELETE("api/v1/devices/{deviceId}")
    suspend fun notificationsRemoveDevice(
        @Path("deviceId") deviceId: String,
    )

    /** Mark every notification (under kind, when given) read. */
    @POST("api/v1/notifications/read-all")
    suspend fun notificationsReadAll(
        @Query("kind") kind: String? = null,
    )

    /** Mark a single notification read. */
    @POST("api/v1/notifications/{notificationId}/read")
    suspend fun notificationsRead(
        @Path("notificationId") notificationId: String,
    )

    /** Update notification preferences. */
    @PATCH("api/v1/notification-preferences")
    suspend fun notificationsUpdatePreferences(
        @Body body: UpdateNotificationPreferencesDto,
    ): NotificationPreferenceListDto
}
