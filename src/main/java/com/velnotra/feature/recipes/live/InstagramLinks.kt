package com.velnotra.feature.recipes.live

import java.net.URI

/** Recognizes Instagram post links and builds their canonical URL. */
internal object InstagramLinks {
    /** The post's shortcode, only for URLs whose host really is Instagram; null otherwise. */
    fun shortcode(url: String?): String? {
        if (url == null) return null
        val uri = runCatching { URI(url) }.getOrNull() ?: return null
        val host = uri.host?.lowercase()?.removePrefix("www.")?.removePrefix("m.") ?: return null
        if (host != "instagram.com") return null
        val segments = uri.path?.split('/')?.filter(String::isNotEmpty).orEmpty()
        // The first p, reel, reels or tv segment marks the post, and the next segment is the
        // shortcode, e.g. /user/reel/ABC123/ gives ABC123.
        val after = segments.indexOfFirst { it in setOf("p", "reel", "reels", "tv") }.takeIf { it >= 0 } ?: return null
        return segments.getOrNull(after + 1)?.takeIf(CODE::matches)
    }

    /** The canonical post URL for a shortcode. */
    fun postUrl(shortcode: String): String = "https://www.instagram.com/p/$shortcode/"

    /**
     * Allows 5 to 40 letters, digits, underscores or hyphens.
     */
    private val CODE = Regex("^[A-Za-z0-9_-]{5,40}$")
}
