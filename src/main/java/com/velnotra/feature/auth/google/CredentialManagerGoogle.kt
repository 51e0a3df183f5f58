/*
 * Gets a Google ID token through Credential Manager and turns the answer into a GoogleIdToken
 * result. tokens binds a GoogleIdTokens to one context. Its idToken sends a Sign in with Google
 * request that carries the nonce, and accepts only a Google ID token custom credential.
 * Cancellation becomes Cancelled and a missing account becomes NoAccount. Any other credential
 * type, an unreadable token or any other credential failure is logged and becomes Unavailable.
 */
package com.velnotra.feature.auth.google

import android.content.Context
import android.util.Log
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.velnotra.domain.google.GoogleIdToken
import com.velnotra.domain.google.GoogleIdTokens
import com.velnotra.domain.google.GoogleSignIn

/**
 * Gets Google ID tokens through Credential Manager, showing the sign-in sheet from the context
 * it is given.
 */
class CredentialManagerGoogle(
    private val serverClientId: String,
) : GoogleSignIn {
    /**
     * Each call returns a new object tied to activity, which both creates the manager and shows
     * the sheet.
     */
    override fun tokens(activity: Context): GoogleIdTokens = object : GoogleIdTokens {
        override suspend fun idToken(nonce: String): GoogleIdToken = try {
            // The nonce goes into the request, so the returned ID token is tied to it.
            val option = GetSignInWithGoogleOption.Builder(serverClientId)
                .setNonce(nonce)
                .build()
            val request = GetCredentialRequest.Builder()
                .addCredentialOption(option)
                .build()
            val response = CredentialManager.create(activity).getCredential(activity, request)
            val credential = response.credential
            if (
                credential is CustomCredential &&
                credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
            ) {
                GoogleIdToken.Got(GoogleIdTokenCredential.createFrom(credential.data).idToken)
            } else {
                // Any other credential type is not read as a token.
                Log.w(TAG, "Google answered with a ${credential.type} credential")
                GoogleIdToken.Unavailable
            }
        } catch (_: GetCredentialCancellationException) {
            // This handler and the NoCredentialException handler sit ahead of the
            // GetCredentialException handler, their supertype, which would otherwise report these
            // cases as Unavailable.
            GoogleIdToken.Cancelled
        } catch (_: NoCredentialException) {
            GoogleIdToken.NoAccount
        } catch (error: GoogleIdTokenParsingException) {
            // createFrom throws this when the credential data cannot be parsed.
            Log.w(TAG, "Google's token could not be read", error)
            GoogleIdToken.Unavailable
        } catch (error: GetCredentialException) {
            Log.w(TAG, "Google sign-in failed: ${error.type}", error)
            GoogleIdToken.Unavailable
        }
    }

    private companion object {
        /**
         * Shared tag for every warning logged here.
         */
        const val TAG = "VelnoTraGoogle"
    }
}
