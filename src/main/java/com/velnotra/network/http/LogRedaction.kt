package com.velnotra.network.http

import kotlin.text.Regex

/**
 * Scrubs potentially sensitive values out of log lines.
 * Secret fields ([SECRET_FIELD]: password/token/refreshToken/idToken/accessToken) and OTP codes
 * ([OTP_FIELD]) are masked, URL queries carrying signing or token parameters ([SIGNED]) are masked,
 * URL fragments carrying a token are masked, and any JWT-looking value is masked regardless of
 * surrounding JSON.
 */
public object LogRedaction {
    private val SECRET_FIELD = Regex(
        """"(password|token|refreshToken|idToken|accessToken)"\s*:\s*"[^"]*"""",
    )
    private val OTP_FIELD = Regex(""""code"\s*:\s*"\d{4,8}"""")
    private val FRAGMENT_TOKEN = Regex("""(#token=)[^\s"&]+""")
    private val URL_QUERY = Regex("""(https?://[^\s"'?#<>]+)\?([^\s"'#<>]*)""")
    /**
     * The (^|&) anchor matches only whole parameter names, so "mytoken=" is not treated as
     * "token=".
     */
    private val SIGNED = Regex("""(?i)(^|&)(x-amz-[a-z-]+|signature|sig|token|key-pair-id|policy)=""")
    private val JWT = Regex("""eyJ[A-Za-z0-9_-]{8,}\.[A-Za-z0-9_-]+\.[A-Za-z0-9_-]+""")

    public fun redact(line: String): String {
        var out = line
        // The field name is kept and only the value is masked. `"token" : "abc"` becomes
        // `"token":"***"`, losing the original spacing.
        out = out.replace(SECRET_FIELD) { """"${it.groupValues[1]}":"***"""" }
        // Only 4–8 digit `code` strings are masked; other `code` values such as error codes stay
        // readable.
        out = out.replace(OTP_FIELD, """"code":"***"""")
        out = out.replace(FRAGMENT_TOKEN, "${"$"}1***")
        // If any parameter matches, the whole query is masked while scheme, host and path stay.
        out = out.replace(URL_QUERY) {
            if (SIGNED.containsMatchIn(it.groupValues[2])) "${it.groupValues[1]}?***" else it.value
        }
        // This runs last, so JWTs outside JSON fields and URLs are masked too.
        out = out.replace(JWT, "***")
        return out
    }
}
