package com.velnotra.domain.google

/**
 * Hands back a Google ID token. The port has no Android parameter, so the domain never sees a `Context`, an `Activity`, or any SDK type.
 */
interface GoogleIdTokens {
    /**
     * Produces the token, or one of the named reasons it could not.
     * @param nonce a value to bind into the token request.
     */
    suspend fun idToken(nonce: String): GoogleIdToken
}
