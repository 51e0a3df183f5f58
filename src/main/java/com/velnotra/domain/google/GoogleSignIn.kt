package com.velnotra.domain.google

import android.content.Context

/**
 * Hands out the [GoogleIdTokens] that obtain a Google ID token for the given [Context].
 */
interface GoogleSignIn {
    /**
     * The Context is taken here, so the returned GoogleIdTokens never needs one.
     */
    fun tokens(activity: Context): GoogleIdTokens
}
