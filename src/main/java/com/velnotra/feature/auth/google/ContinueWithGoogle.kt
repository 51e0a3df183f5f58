package com.velnotra.feature.auth.google

import com.velnotra.data.repository.AuthRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.UserMessage
import com.velnotra.domain.google.GoogleIdToken
import com.velnotra.domain.google.GoogleIdTokens
import com.velnotra.feature.auth.R
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.uiText

/**
 * Nonce → Google ID token → signed in. Each step that can fail says why:
 * - the getting of the nonce: the error as [ErrorCopy] describes it
 * - the picking of an account: cancellation is silence, no account is a message, an unavailable
 *   sheet is a retryable message
 * - the signing in: an authentication failure is its own retryable message, anything else is
 *   described by [ErrorCopy]
 */
suspend fun continueWithGoogle(
    auth: AuthRepository,
    tokens: GoogleIdTokens,
): GoogleOutcome {
    // The nonce must come first because the token request carries it, tying the Google token to
    // this attempt.
    val nonce = when (val result = auth.googleNonce()) {
        is Outcome.Success -> result.value
        is Outcome.Failure -> return GoogleOutcome.Failed(ErrorCopy.describe(result.error))
    }

    val token = when (val chosen = tokens.idToken(nonce)) {
        is GoogleIdToken.Got -> chosen.token
        // The user backed out, so nothing is shown.
        GoogleIdToken.Cancelled -> return GoogleOutcome.Cancelled
        GoogleIdToken.NoAccount -> return GoogleOutcome.Failed(
            message(R.string.google_no_account_title, R.string.google_no_account_body, false),
        )
        GoogleIdToken.Unavailable -> return GoogleOutcome.Failed(
            message(R.string.google_unavailable_title, R.string.google_unavailable_body, true),
        )
    }

    // Only AUTHENTICATION_FAILED gets Google-specific copy; every other code goes through
    // ErrorCopy.
    return when (val result = auth.signInWithGoogle(token)) {
        is Outcome.Success -> GoogleOutcome.SignedIn
        is Outcome.Failure -> GoogleOutcome.Failed(
            when (result.error.code) {
                "AUTHENTICATION_FAILED" ->
                    message(R.string.google_failed_title, R.string.google_failed_body, true)
                else -> ErrorCopy.describe(result.error)
            },
        )
    }
}

/**
 * title and body are string resource ids.
 */
private fun message(title: Int, body: Int, retryable: Boolean): UserMessage =
    UserMessage(title.uiText(), body.uiText(), retryable)
