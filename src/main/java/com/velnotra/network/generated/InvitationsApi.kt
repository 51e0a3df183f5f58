/*
 * Retrofit interface of suspend calls, so each must run inside a coroutine, covering three groups
 * of invitation endpoints. Family-scoped calls under a family path list, create, cancel and fetch
 * a link for invitations. Token-based calls send an InvitationTokenDto body to accept, decline or
 * preview an invitation, signed in or out. The current user's received invitations are listed and
 * answered by invitation id instead of by token. Calls returning Unit give no body on success.
 */
package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface InvitationsApi {

  /**
   * Limit, cursor and status are optional; Retrofit leaves a null query parameter out of the URL
   * entirely.
   */
  @GET("api/v1/families/{familyId}/invitations")
  suspend fun familyInvitationsList(
    @retrofit2.http.Path("familyId") familyId: String,
    @Query("limit") limit: Int? = null,
    @Query("cursor") cursor: String? = null,
    @Query("status") status: InvitationStatusDto? = null,
  ): InvitationPageDto

  @POST("api/v1/families/{familyId}/invitations")
  suspend fun familyInvitationsCreate(
    @retrofit2.http.Path("familyId") familyId: String,
    @Body body: CreateInvitationDto,
  ): CreatedInvitationDto

  /**
   * Retrofit binds path parameters by name, so invitationId being listed first does not misplace
   * it.
   */
  @POST("api/v1/families/{familyId}/invitations/{invitationId}/cancel")
  suspend fun familyInvitationsCancel(
    @retrofit2.http.Path("invitationId") invitationId: String,
    @retrofit2.http.Path("familyId") familyId: String,
  ): Unit

  @GET("api/v1/families/{familyId}/invitations/{invitationId}/link")
  suspend fun familyInvitationsLink(
    @retrofit2.http.Path("invitationId") invitationId: String,
    @retrofit2.http.Path("familyId") familyId: String,
  ): InvitationLinkDto

  /**
   * The token travels in the JSON body, keeping it out of the request path.
   */
  @POST("api/v1/invitations/accept")
  suspend fun invitationResponsesAccept(@Body body: InvitationTokenDto): AcceptInvitationResponseDto

  @POST("api/v1/invitations/decline")
  suspend fun invitationResponsesDecline(@Body body: InvitationTokenDto): Unit

  @POST("api/v1/invitations/preview")
  suspend fun invitationResponsesPreview(@Body body: InvitationTokenDto): InvitationPreviewDto

  @POST("api/v1/invitations/signed-out-preview")
  suspend fun invitationResponsesSignedOutPreview(@Body body: InvitationTokenDto): InvitationSignedOutPreviewDto

  @GET("api/v1/me/invitations")
  suspend fun receivedInvitationsList(): ReceivedInvitationListDto

  @POST("api/v1/me/invitations/{invitationId}/accept")
  suspend fun receivedInvitationsAccept(
    @retrofit2.http.Path("invitationId") invitationId: String,
  ): AcceptInvitationResponseDto

  @POST("api/v1/me/invitations/{invitationId}/decline")
  suspend fun receivedInvitationsDecline(@retrofit2.http.Path("invitationId") invitationId: String): Unit
}
