package com.velnotra.network.http

import com.velnotra.network.generated.AuthSessionDto

/**
 * The token source the interceptors and the authenticator consult. Implementations must be
 * thread-safe; reads happen on OkHttp's threads. The hooks cover the session contract: serve the
 * credential, persist a silent rotation, and discard a rejected refresh so the user is routed to
 * re-authentication instead of looping on calls that can never succeed.
 */
public interface SessionTokens {
    /** The current access token, or null when unauthenticated (public operations need none). */
    public val accessToken: String?

    /** The refresh token for rotation, or null when no session exists. */
    public val refreshToken: String?

    /** A refresh was rejected (401/403) or impossible (no refresh token): the session must be cleared. */
    public fun onRefreshRejected()

    /** A refresh succeeded: persist the new session. */
    public fun onRefreshed(session: AuthSessionDto)
}
