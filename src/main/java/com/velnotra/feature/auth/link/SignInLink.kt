package com.velnotra.feature.auth.link

/**
 * The magic-link sign-in URL and the one place it is parsed.
 *
 * It takes a `String` so each platform extracts the URL its own way, while the parse stays shared and
 * unit-testable. It extracts the raw `token` only.
 */
object SignInLink {

    /** The fixed path a sign-in link carries; any other path is not a sign-in link. */
    const val PATH: String = "/sign-in"

    private const val TOKEN_KEY = "token"

    /**
     * The raw magic-link `token` from [url], or null when it is not a sign-in link or carries no token.
     *
     * The token is read from the URL fragment (after `#`) and is returned as it appears, without decoding.
     */
    fun tokenFrom(url: String?): String? {
        if (url.isNullOrBlank()) return null
        val hash = url.indexOf('#')
        if (hash < 0) return null
        val afterScheme = url.substring(0, hash).substringBefore('?').substringAfter("://", "")
        val path = afterScheme.indexOf('/').let { if (it < 0) "" else afterScheme.substring(it) }
        if (path.trimEnd('/').lowercase() != PATH) return null
        val fragment = url.substring(hash + 1)
        return fragment.split('&')
            .firstNotNullOfOrNull { pair ->
                if (pair.substringBefore('=', "") != TOKEN_KEY) null else pair.substringAfter('=', "")
            }
            ?.takeIf { it.isNotBlank() }
    }

}
