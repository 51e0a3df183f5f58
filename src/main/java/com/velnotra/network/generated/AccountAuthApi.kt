/*
 * Declares the Retrofit endpoints for managing the current user's sign-in methods and contact
 * details. Each endpoint is a suspend call that Retrofit turns into an HTTP request against its
 * configured base URL. The paths pair request or link endpoints, which return ChallengeDto, with
 * verify endpoints under the same path that take a code body. Contact verifies return MeDto, while
 * sign-in verifies return SignInMethodDto.
 */
package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface AccountAuthApi {
    @POST("api/v1/me/sign-in-methods/google")
    suspend fun accountAuthAddGoogle(
        @Body body: com.velnotra.network.generated.GoogleIdTokenDto,
    ): com.velnotra.network.generated.SignInMethodDto

    /**
     * Has no return type, so a 2xx response completes with Unit and any other status throws
     * Retrofit's HttpException; the same holds for the other body-less calls.
     */
    @PUT("api/v1/me/sign-in-methods/email/password")
    suspend fun accountAuthChangePassword(@Body body: com.velnotra.network.generated.PasswordDto)

    @POST("api/v1/me/contacts/email")
    suspend fun accountAuthLinkEmail(
        @Body body: com.velnotra.network.generated.EmailDto,
    ): com.velnotra.network.generated.ChallengeDto

    /**
     * Sends no request body, so only the path and headers reach the server; the result is a MeDto,
     * as from the contact verify calls.
     */
    @POST("api/v1/me/contacts/email/from-google")
    suspend fun accountAuthLinkGoogleEmail(): com.velnotra.network.generated.MeDto

    @POST("api/v1/me/contacts/phone")
    suspend fun accountAuthLinkPhone(
        @Body body: com.velnotra.network.generated.PhoneNumberDto,
    ): com.velnotra.network.generated.ChallengeDto

    @GET("api/v1/me/sign-in-methods")
    suspend fun accountAuthList(): com.velnotra.network.generated.SignInMethodListDto

    /**
     * Retrofit URL-encodes signInMethodId before placing it in the path, so an id containing a
     * slash stays a single segment.
     */
    @DELETE("api/v1/me/sign-in-methods/{signInMethodId}")
    suspend fun accountAuthRemove(@Path("signInMethodId") signInMethodId: String)

    @DELETE("api/v1/me/contacts/email")
    suspend fun accountAuthRemoveEmail()

    @DELETE("api/v1/me/contacts/phone")
    suspend fun accountAuthRemovePhone()

    @POST("api/v1/me/sign-in-methods/email/request")
    suspend fun accountAuthRequestEmailSignIn(
        @Body body: com.velnotra.network.generated.EmailDto,
    ): com.velnotra.network.generated.ChallengeDto

    @POST("api/v1/me/sign-in-methods/phone/otp/request")
    suspend fun accountAuthRequestPhone(
        @Body body: com.velnotra.network.generated.PhoneNumberDto,
    ): com.velnotra.network.generated.ChallengeDto

    @POST("api/v1/me/onboarding/skip-contact-link")
    suspend fun accountAuthSkipContactLink()

    @POST("api/v1/me/contacts/email/verify")
    suspend fun accountAuthVerifyEmail(
        @Body body: com.velnotra.network.generated.VerifyCodeDto,
    ): com.velnotra.network.generated.MeDto

    @POST("api/v1/me/sign-in-methods/email/verify")
    suspend fun accountAuthVerifyEmailSignIn(
        @Body body: com.velnotra.network.generated.VerifyCodeWithPasswordDto,
    ): com.velnotra.network.generated.SignInMethodDto

    @POST("api/v1/me/sign-in-methods/phone/otp/verify")
    suspend fun accountAuthVerifyPhone(
        @Body body: com.velnotra.network.generated.VerifyCodeDto,
    ): com.velnotra.network.generated.SignInMethodDto

    @POST("api/v1/me/contacts/phone/verify")
    suspend fun accountAuthVerifyPhoneContact(
        @Body body: com.velnotra.network.generated.VerifyCodeDto,
    ): com.velnotra.network.generated.MeDto
}
