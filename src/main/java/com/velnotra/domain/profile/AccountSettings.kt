package com.velnotra.domain.profile

import com.velnotra.data.repository.AccountRepository
import com.velnotra.data.repository.AuthRepository
import com.velnotra.domain.error.AppRules
import com.velnotra.domain.google.GoogleIdToken
import com.velnotra.domain.google.GoogleIdTokens
import com.velnotra.model.family.CodeChallenge
import com.velnotra.model.family.SignInMethod
import com.velnotra.model.family.SignInProvider
import com.velnotra.model.meal.ScanPhoto
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import com.velnotra.model.session.Me

/**
 * The account behind the Profile screen: renaming, changing the email, proving the caregiver again before
 * sensitive changes, the photo, and deleting the account.
 */
class AccountSettings(private val account: AccountRepository, private val auth: AuthRepository) {
    /** Which sign-in factors are enrolled. */
    suspend fun signInMethods(): Outcome<List<SignInMethod>> = account.signInMethods()

    /** Rename the caregiver. */
    suspend fun rename(name: String): Outcome<Me> {
        val trimmed = name.trim()
        // Length counts UTF-16 chars after trimming, so "  Ann  " is stored as "Ann" and 50 is the
        // most allowed.
        if (trimmed.isEmpty() || trimmed.length > MAX_NAME) {
            return Outcome.Failure(DataError.Rejected("NAME_INVALID", ""))
        }
        return auth.setDisplayName(trimmed)
    }

    /**
     * **Start** a change of email: a code is sent to the new address, and the change completes in [verifyEmail].
     *
     * @param current the address signed in now, so we refuse a "change" that is not one before spending a code.
     */
    suspend fun startEmail(email: String, current: String?): Outcome<CodeChallenge> {
        val normalized = Emails.normalize(email) ?: return Outcome.Failure(Emails.invalid)
        // With no current address, equals(null) is false and any valid address goes ahead.
        if (normalized.equals(current, ignoreCase = true)) {
            return Outcome.Failure(DataError.Rejected("EMAIL_UNCHANGED", ""))
        }
        return account.linkEmail(normalized)
    }

    /** Finish it: the code from [startEmail], checked against the held challenge. */
    suspend fun verifyEmail(challenge: CodeChallenge, code: String): Outcome<Me> {
        val normalized = codeOrNull(code) ?: return Outcome.Failure(badCode)
        // A null from the repository is reported with the same code as a malformed entry, so the
        // caller sees one error for both.
        return account.verifyEmail(challenge, normalized) ?: Outcome.Failure(badCode)
    }

    /** Send a code that proves the caller is still the person signed in. */
    suspend fun requestSignInCode(): Outcome<CodeChallenge> = account.requestReauthCode()

    /** Complete the prompt from [requestSignInCode], the same way [verifyEmail] completes its send. */
    suspend fun confirmSignIn(challenge: CodeChallenge, code: String): Outcome<Unit> {
        val normalized = codeOrNull(code) ?: return Outcome.Failure(badCode)
        return account.reauthenticate(challenge, normalized) ?: Outcome.Failure(badCode)
    }

    /** Prove the caregiver again with their password. */
    suspend fun confirmWithPassword(password: String): Outcome<Unit> {
        if (password.isEmpty()) return Outcome.Failure(AppRules.rejected("PASSWORD_EMPTY"))
        return account.reauthenticateWithPassword(password)
    }

    /**
     * Prove the caregiver again with their Google account. Returns null when the caregiver cancelled the prompt.
     */
    suspend fun confirmWithGoogle(tokens: GoogleIdTokens): Outcome<Unit>? {
        // A nonce is fetched first and handed to the prompt; if it cannot be had, its failure is
        // returned unchanged and no prompt is shown.
        val nonce = when (val nonce = auth.googleNonce()) {
            is Outcome.Success -> nonce.value
            is Outcome.Failure -> return nonce
        }
        return when (val token = tokens.idToken(nonce)) {
            is GoogleIdToken.Got -> account.reauthenticateWithGoogle(token.token)
            // Null, not a failure, so the caller can leave the screen as it was without showing an
            // error.
            GoogleIdToken.Cancelled -> null // not an error
            GoogleIdToken.NoAccount -> Outcome.Failure(DataError.Rejected(GOOGLE_NO_ACCOUNT, ""))
            GoogleIdToken.Unavailable -> Outcome.Failure(DataError.Rejected(GOOGLE_UNAVAILABLE, ""))
        }
    }

    /** Set the caregiver photo, refusing an empty or oversized one. */
    suspend fun setPhoto(familyId: String, photo: ScanPhoto): Outcome<Me> {
        if (photo.bytes.isEmpty()) return Outcome.Failure(DataError.Rejected("PHOTO_UNREADABLE", ""))
        if (photo.bytes.size > MAX_PHOTO_BYTES) return Outcome.Failure(DataError.Rejected("PHOTO_TOO_LARGE", ""))
        return account.setPhoto(familyId, photo)
    }

    suspend fun removePhoto(): Outcome<Me> = account.removePhoto()

    /** Delete the account. */
    suspend fun delete(): Outcome<Unit> = account.deleteAccount()

    companion object {
        const val MAX_NAME = 50

        // 10,485,760 bytes; a photo of exactly this size is accepted.
        const val MAX_PHOTO_BYTES = 10 * 1024 * 1024

        const val GOOGLE_NO_ACCOUNT = "GOOGLE_NO_ACCOUNT"
        const val GOOGLE_UNAVAILABLE = "GOOGLE_UNAVAILABLE"

        /**
         * Which way this account can be proven again: phone code first, then Google, then password, and
         * otherwise signing in again.
         */
        fun stepUpFor(methods: List<SignInMethod>): StepUp = when {
            // The order decides ties: an account with both a phone and Google enrolled gets
            // PhoneCode.
            methods.any { it.provider == SignInProvider.Phone } -> StepUp.PhoneCode
            methods.any { it.provider == SignInProvider.Google } -> StepUp.Google
            methods.any { it.provider == SignInProvider.Email } -> StepUp.Password
            else -> StepUp.SignInAgain
        }

        // Shared by both code checks, so every bad or expired code reads the same to the caller.
        private val badCode = DataError.Rejected("OTP_INVALID_OR_EXPIRED", "")

        /** Keeps only the digits of [raw]; a code is valid only when exactly six remain. */
        private fun codeOrNull(raw: String): String? {
            // Char.isDigit accepts any Unicode digit, so " 123 456" becomes "123456", while
            // "1234567" or "12345" gives null.
            val digits = raw.filter { it.isDigit() }
            return digits.takeIf { it.length == 6 }
        }

        /** Whether a failure means the session is not recent enough for what was asked. */
        fun needsRecentSignIn(error: DataError): Boolean = error.code == "REAUTHENTICATION_REQUIRED"
    }
}
