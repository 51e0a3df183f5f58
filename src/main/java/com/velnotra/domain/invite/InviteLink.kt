package com.velnotra.domain.invite

/**
 * Parses invite URLs into a typed [InviteRef]. Pure string parsing, no `java.net`.
 *
 * A link is absolute `http(s)://…` and its path must be [PATH]:
 *  - a link with a `#` fragment carrying a `token=` value → [InviteRef.Token] when the value matches
 *    the token pattern, otherwise the link is rejected.
 *  - a link without a fragment, or whose fragment has no (or an empty) `token=` value → [InviteRef.ForMe].
 * Any other path rejects the whole link.
 */
object InviteLink {
    /** The receiver path; compared case-insensitively against the link's path. */
    const val PATH = "/invite"
    private const val TOKEN_KEY = "token"
    private val TOKEN = Regex("[A-Za-z0-9_-]{16,128}")

    /**
     * One absolute web link inside free text. The stop-class excludes the quote/angle punctuation
     * (`"` `'` `<` `>`) so an embedded URL doesn't over-capture its terminator.
     * Case-insensitive: URL schemes are case-insensitive.
     */
    private val URL = Regex("""https?://[^\s"'<>]+""", RegexOption.IGNORE_CASE)

    /** Null when the string isn't a recognizable invite link. */
    fun fromUrl(url: String?): InviteRef? {
        if (url.isNullOrBlank()) return null
        val afterScheme = url.trim().substringAfter("://", "")
            .takeIf { url.trim().lowercase().startsWith("http") } ?: return null // http(s) links only
        // Drop any trailing #fragment before reading the path; the fragment carries the parameters.
        val hash = afterScheme.indexOf('#')
        val withoutFrag = if (hash < 0) afterScheme else afterScheme.substring(0, hash)
        val slash = withoutFrag.indexOf('/')
        val path = (if (slash < 0) "" else withoutFrag.substring(slash).substringBefore('?'))
            .trimEnd('/').lowercase()
        if (path != PATH) return null
        // A link without a fragment names the receiver "me".
        if (hash < 0) return InviteRef.ForMe
        val fragment = afterScheme.substring(hash + 1)
        var raw: String? = null
        for (part in fragment.split('&')) {
            if (part.substringBefore('=', "") == TOKEN_KEY) { raw = part.substringAfter('='); break }
        }
        // No (or an empty) `token=` param is treated like the bare receiver link.
        if (raw.isNullOrEmpty()) return InviteRef.ForMe
        return if (TOKEN.matches(raw)) InviteRef.Token(raw) else null
    }

    /**
     * Finds the first accepted invite link in pasted free text. When no URL yields a ref, the whole
     * trimmed string is tried as a bare token; everything else is rejected.
     */
    fun fromPaste(text: String): InviteRef? {
        for (m in URL.findAll(text)) {
            fromUrl(m.value.trimEnd('.', ',', ';', ':', '!', '?', ')', ']'))?.let { return it }
        }
        val s = text.trim()
        if (TOKEN.matches(s)) return InviteRef.Token(s)
        return null
    }
}
