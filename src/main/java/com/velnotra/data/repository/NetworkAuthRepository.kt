/*
 * Adapts the network's auth, profile and family endpoints to AuthRepository, wrapping each call in
 * request, which takes the API call and a mapper for a successful body and returns an Outcome.
 * Sign-in flows that return a session envelope persist it with store.save before mapping its
 * profile, and profile reads or edits persist through store.updateMe. The session flow is computed
 * from the store, so these writes are what callers observe as session changes. Sign-out
 * best-effort revokes the refresh token, then clears the store.
 */
package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toDomain
import com.velnotra.data.mapper.toEmailChallenge
import com.velnotra.data.session.SessionStore
import com.velnotra.data.session.StoredState
import com.velnotra.data.util.mapState
import com.velnotra.model.result.Outcome
import com.velnotra.model.session.EmailChallenge
import com.velnotra.model.session.Me
import com.velnotra.model.session.PhoneChallenge
import com.velnotra.model.session.SessionState
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.CreateFamilyDto
import com.velnotra.network.generated.EmailDto
import com.velnotra.network.generated.EmailPasswordDto
import com.velnotra.network.generated.GoogleIdTokenDto
import com.velnotra.network.generated.PhoneNumberDto
import com.velnotra.network.generated.RefreshTokenBodyDto
import com.velnotra.network.generated.SignInLinkTokenDto
import com.velnotra.network.generated.UpdateMeDto
import com.velnotra.network.generated.VerifyCodeDto
import com.velnotra.network.generated.VerifyCodeWithPasswordDto
import com.velnotra.network.http.apiCall
import kotlinx.coroutines.flow.StateFlow

/**
 * Live [AuthRepository] backed by [VelnoTraNetwork].
 *
 * Session state is derived from [store] rather than held separately.
 */
internal class NetworkAuthRepository(
    private val network: VelnoTraNetwork,
    private val store: SessionStore,
) : AuthRepository {

    /**
     * Each store state is mapped through toSessionState, so save, updateMe and clear affect
     * observers only through this derived flow.
     */
    override val session: StateFlow<SessionState> =
        store.state.mapState { it.toSessionState() }

    /**
     * The number is handed to the mapper so the returned challenge records where the code was
     * sent.
     */
    override suspend fun requestPhoneCode(phoneE164: String): Outcome<PhoneChallenge> =
        request({ network.auth.authRequestPhoneCode(PhoneNumberDto(phoneE164)) }) { it.toDomain(phoneE164) }

    /**
     * The mapper runs only on success; let discards save's result, so the envelope is stored
     * before the profile is returned.
     */
    override suspend fun verifyPhoneCode(challenge: PhoneChallenge, code: String): Outcome<Me> =
        request({ network.auth.authVerifyPhoneCode(VerifyCodeDto(challenge.challengeId, code)) })
            { envelope -> store.save(envelope).let { envelope.me.toDomain() } }

    /**
     * Only the email is trimmed; the password is sent exactly as typed.
     */
    override suspend fun signInWithEmail(email: String, password: String): Outcome<Me> =
        request({ network.auth.authSignInWithEmail(EmailPasswordDto(email.trim(), password)) })
            { envelope -> store.save(envelope).let { envelope.me.toDomain() } }

    /**
     * The same trimmed email goes into the challenge, so verifyEmailSignUp works with the address
     * the code was sent to.
     */
    override suspend fun requestEmailSignUpCode(email: String): Outcome<EmailChallenge> =
        request({ network.auth.authRequestEmailSignUpCode(EmailDto(email.trim())) }) { it.toEmailChallenge(email.trim()) }

    override suspend fun verifyEmailSignUp(
        challenge: EmailChallenge,
        code: String,
        password: String,
    ): Outcome<Me> =
        request({ network.auth.authSignUpWithEmail(VerifyCodeWithPasswordDto(challenge.challengeId, code, password)) })
            { envelope -> store.save(envelope).let { envelope.me.toDomain() } }

    /**
     * The empty mapper discards the body, giving Outcome of Unit.
     */
    override suspend fun requestSignInLink(email: String): Outcome<Unit> =
        request({ network.auth.authRequestSignInLink(EmailDto(email.trim())) }) { }

    override suspend fun signInWithLink(token: String): Outcome<Me> =
        request({ network.auth.authSignInWithLink(SignInLinkTokenDto(token)) })
            { envelope -> store.save(envelope).let { envelope.me.toDomain() } }

    /**
     * Only the nonce field of the response is surfaced.
     */
    override suspend fun googleNonce(): Outcome<String> =
        request({ network.auth.authGoogleNonce() }) { it.nonce }

    override suspend fun signInWithGoogle(idToken: String): Outcome<Me> =
        request({ network.auth.authGoogle(GoogleIdTokenDto(idToken)) })
            { envelope -> store.save(envelope).let { envelope.me.toDomain() } }

    /**
     * The fetched profile is saved before being mapped, so the session flow can reflect it.
     */
    override suspend fun refreshMe(): Outcome<Me> =
        request({ network.me.usersGet() }) { profile -> store.updateMe(profile).let { profile.toDomain() } }

    override suspend fun setDisplayName(name: String): Outcome<Me> =
        request({ network.me.usersUpdate(UpdateMeDto(name.trim())) })
            { profile -> store.updateMe(profile).let { profile.toDomain() } }

    override suspend fun createFamily(name: String, timezone: String): Outcome<Me> {
        // The creation body is discarded; only success or failure decides the next step.
        val created = request({ network.families.familiesCreate(CreateFamilyDto(name.trim(), timezone)) }) { }
        // Re-read the profile after the family has been created.
        return when (created) {
            is Outcome.Success -> refreshMe()
            is Outcome.Failure -> created
        }
    }

    override suspend fun signOut() {
        // Revoke the refresh token on the server first; the result is ignored and the local
        // session is cleared regardless.
        val refreshToken = store.refreshToken
        // With no stored refresh token there is nothing to revoke, so the network call is skipped.
        if (refreshToken != null) {
            apiCall { network.auth.authLogout(RefreshTokenBodyDto(refreshToken)) }
        }
        // Runs after the revoke attempt whatever its outcome, ending the local session.
        store.clear()
    }

    /**
     * Loading stays Loading, Empty means signed out, and a present session becomes SignedIn with
     * its stored profile.
     */
    private fun StoredState.toSessionState(): SessionState = when (this) {
        StoredState.Loading -> SessionState.Loading
        StoredState.Empty -> SessionState.SignedOut
        is StoredState.Present -> SessionState.SignedIn(session.me.toDomain())
    }
}
