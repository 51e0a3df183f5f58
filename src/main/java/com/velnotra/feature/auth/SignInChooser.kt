package com.velnotra.feature.auth

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.setValue

/**
 * Whether sign-in is showing its phone form or its email form, and which email model it is using.
 *
 * Opening a Link changes the email model's key, so the email form starts over with a new model.
 */
class SignInChooser(
    usingEmail: Boolean = false,
    linkCount: Int = 0,
) {
    var usingEmail by mutableStateOf(usingEmail)
        private set

    private var linkCount by mutableIntStateOf(linkCount)
    private var pendingToken: String? = null

    /** The current email model's identity — the Link generation in the key. */
    val emailModelKey: String get() = "email-auth-$linkCount"

    /** Opens the email form with [token] — a Link was opened. */
    fun openLink(token: String) {
        pendingToken = token
        // Bumping the count changes emailModelKey, so the email form gets a fresh model. The token
        // is stored first so that model can take it.
        linkCount++
        usingEmail = true
    }

    /**
     * Hands the token out once; later calls return null until the next openLink.
     */
    fun takeLinkToken(): String? { val token = pendingToken; pendingToken = null; return token }

    fun useEmail() { usingEmail = true }
    fun usePhone() { usingEmail = false }

    companion object {
        /**
         * Only the form and the Link count are saved. Restoring keeps the same emailModelKey, but
         * a token not yet taken does not survive.
         */
        val Saver: Saver<SignInChooser, Any> = listSaver(
            save = { listOf(if (it.usingEmail) 1 else 0, it.linkCount) },
            restore = { values ->
                SignInChooser(
                    usingEmail = (values[0] as Number).toInt() == 1,
                    linkCount = (values[1] as Number).toInt(),
                )
            },
        )
    }
}
