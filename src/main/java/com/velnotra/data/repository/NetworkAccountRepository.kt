/*
 * Wraps the generated account, auth and user endpoints for account management, turning each call
 * into an Outcome through the shared request helper. The second block passed to request maps the
 * response to a domain value and keeps SessionStore in step: profile responses go to updateMe,
 * re-authentication responses to save, and deletion clears the store. Email linking takes two
 * calls: linkEmail returns a challenge that verifyEmail then completes with the user's code.
 */
package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toCodeChallenge
import com.velnotra.data.mapper.toDomain
import com.velnotra.data.session.SessionStore
import com.velnotra.model.family.CodeChallenge
import com.velnotra.model.family.SignInMethod
import com.velnotra.model.meal.ScanPhoto
import com.velnotra.model.result.Outcome
import com.velnotra.model.session.Me
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.EmailDto
import com.velnotra.network.generated.GoogleIdTokenDto
import com.velnotra.network.generated.PasswordDto
import com.velnotra.network.generated.PresignUploadPurposeDto
import com.velnotra.network.generated.SetAvatarDto
import com.velnotra.network.generated.VerifyCodeDto

/** Real [AccountRepository]: email linking, re-authentication, deletion and avatar. */
class NetworkAccountRepository(
    private val network: VelnoTraNetwork,
    private val store: SessionStore,
) : AccountRepository {

    /**
     * The methods below make their network calls through these three endpoint groups.
     */
    private val account = network.accountAuth
    private val auth = network.auth
    private val me = network.me

    override suspend fun signInMethods(): Outcome<List<SignInMethod>> =
        request({ account.accountAuthList() }) { dto -> dto.items.mapNotNull { it.toDomain() } }

    /** Link email -> challenge; the code is verified in a second step. */
    override suspend fun linkEmail(email: String): Outcome<CodeChallenge> =
        request({ account.accountAuthLinkEmail(EmailDto(email = email)) }) { it.toCodeChallenge(email) }

    /**
     * Sends the challenge id with the code, and pushes the returned profile into the store before
     * mapping it, so the cached user matches the one handed back.
     */
    override suspend fun verifyEmail(challenge: CodeChallenge, code: String): Outcome<Me> =
        request({ account.accountAuthVerifyEmail(VerifyCodeDto(challengeId = challenge.challengeId, code = code)) }) { dto ->
            store.updateMe(dto)
            dto.toDomain()
        }

    override suspend fun requestReauthCode(): Outcome<CodeChallenge> =
        request({ auth.authRequestReauthenticationCode() }) { it.toCodeChallenge("") }

    /**
     * The phone-code, password and Google paths all persist their response with save rather than
     * updateMe.
     */
    override suspend fun reauthenticate(challenge: CodeChallenge, code: String): Outcome<Unit> =
        request({ auth.authReauthenticatePhone(VerifyCodeDto(challengeId = challenge.challengeId, code = code)) }) { dto ->
            store.save(dto)
            Unit
        }

    override suspend fun reauthenticateWithPassword(password: String): Outcome<Unit> =
        request({ auth.authReauthenticateEmail(PasswordDto(password = password)) }) { dto ->
            store.save(dto)
            Unit
        }

    override suspend fun reauthenticateWithGoogle(idToken: String): Outcome<Unit> =
        request({ auth.authReauthenticateGoogle(GoogleIdTokenDto(idToken = idToken)) }) { dto ->
            store.save(dto)
            Unit
        }

    /** The backend deletes the account; then we drop the whole session locally. */
    override suspend fun deleteAccount(): Outcome<Unit> =
        request({ me.usersDelete() }) {
            store.clear()
            Unit
        }

    /**
     * Runs in two steps: the photo is first uploaded for the avatar purpose, and only then is the
     * avatar set.
     */
    override suspend fun setPhoto(familyId: String, photo: ScanPhoto): Outcome<Me> {
        val uploaded = uploadPhoto(network, PresignUploadPurposeDto.AVATAR, familyId, photo)
        // A failed upload is returned as is, so usersSetAvatar is never called. A success passes
        // its value on as the upload id.
        return when (uploaded) {
            is Outcome.Failure -> uploaded
            is Outcome.Success -> request({ me.usersSetAvatar(SetAvatarDto(uploadId = uploaded.value)) }) { dto ->
                store.updateMe(dto)
                dto.toDomain()
            }
        }
    }

    /**
     * Refreshes the stored profile just as setPhoto does, so the cached user no longer shows the
     * removed avatar.
     */
    override suspend fun removePhoto(): Outcome<Me> =
        request({ me.usersRemoveAvatar() }) { dto ->
            store.updateMe(dto)
            dto.toDomain()
        }
}
