package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit service for the auth endpoints. Paths have no leading slash, so Retrofit resolves them
 * against the base URL's path instead of its host root. Each suspend call throws on a non-2xx
 * response instead of returning null. Sign-in, sign-up, refresh and re-authenticate calls all
 * return AuthSessionDto. authLogout returns Unit, so any response body is ignored. Refresh and
 * logout both send the refresh token in the request body, not a header.
 */
interface AuthApi {
    /** Request a nonce for Google sign-in */
    @POST("api/v1/auth/google/nonce")
    suspend fun authGoogleNonce(): GoogleNonceDto

    /** Sign in with a Google ID token */
    @POST("api/v1/auth/google")
    suspend fun authGoogle(@Body body: GoogleIdTokenDto): AuthSessionDto

    /** Sign up with email, password, and a verification code */
    @POST("api/v1/auth/email/register/verify")
    suspend fun authSignUpWithEmail(@Body body: VerifyCodeWithPasswordDto): AuthSessionDto

    /** Request a sign-up verification code */
    @POST("api/v1/auth/email/register/request")
    suspend fun authRequestEmailSignUpCode(@Body body: EmailDto): ChallengeDto

    /** Request a passwordless sign-in link */
    @POST("api/v1/auth/email/link/request")
    suspend fun authRequestSignInLink(@Body body: EmailDto): SignInLinkSentDto

    /** Verify a passwordless sign-in link token */
    @POST("api/v1/auth/email/link/verify")
    suspend fun authSignInWithLink(@Body body: SignInLinkTokenDto): AuthSessionDto

    /** Exchange a refresh token for a new session */
    @POST("api/v1/auth/refresh")
    suspend fun authRefresh(@Body body: RefreshTokenBodyDto): AuthSessionDto

    /** Sign in with email and password */
    @POST("api/v1/auth/email")
    suspend fun authSignInWithEmail(@Body body: EmailPasswordDto): AuthSessionDto

    /** Request a phone sign-in or sign-up code */
    @POST("api/v1/auth/phone/otp/request")
    suspend fun authRequestPhoneCode(@Body body: PhoneNumberDto): ChallengeDto

    /** Verify a phone sign-in or sign-up code */
    @POST("api/v1/auth/phone/otp/verify")
    suspend fun authVerifyPhoneCode(@Body body: VerifyCodeDto): AuthSessionDto

    /** Sign out with the given refresh token */
    @POST("api/v1/auth/logout")
    suspend fun authLogout(@Body body: RefreshTokenBodyDto)

    /** Start phone re-authentication */
    @POST("api/v1/auth/reauthenticate/phone/otp/request")
    suspend fun authRequestReauthenticationCode(): ChallengeDto

    /** Re-authenticate with a phone verification code */
    @POST("api/v1/auth/reauthenticate/phone/otp/verify")
    suspend fun authReauthenticatePhone(@Body body: VerifyCodeDto): AuthSessionDto

    /** Re-authenticate with the account password */
    @POST("api/v1/auth/reauthenticate/email")
    suspend fun authReauthenticateEmail(@Body body: PasswordDto): AuthSessionDto

    /** Re-authenticate with a Google ID token */
    @POST("api/v1/auth/reauthenticate/google")
    suspend fun authReauthenticateGoogle(@Body body: GoogleIdTokenDto): AuthSessionDto

}
