package com.velnotra.app

import com.velnotra.data.repository.AuthRepository

// Signs out through the auth repository.
private class AuthSignOut(
    private val receiver: AuthRepository
) : suspend () -> Unit {
    /**
     * Suspends until signOut returns, so callers need a coroutine to invoke it.
     */
    override suspend fun invoke() {
        receiver.signOut()
    }
}
