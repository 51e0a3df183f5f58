package com.velnotra.feature.recipes.live

import java.net.URI

/**
 * Pulls the YouTube video id out of a pasted link: a watch page, a short link, a `/shorts/`,
 * a `/live/`, or an `/embed/` link. Null for anything that isn't a single YouTube video.
 */
object YouTubeLinks {

    /** The video id, or null when [url] isn't a single-video link we recognise. */
    fun videoId(url: String?): String? {
        val uri = runCatching { URI(url ?: return null) }.getOrNull() ?: return null
        val host = uri.host?.lowercase()?.removePrefix("www.")?.removePrefix("m.")
            ?.removePrefix("music.") ?: return null
        val segments = (uri.path ?: "").split('/').filter { it.isNotEmpty() }

        val id = when {
            host == "youtu.be" -> segments.firstOrNull()
            host == "youtube.com" -> when (segments.firstOrNull()) {
                "shorts", "live", "embed" -> segments.getOrNull(1)
                "watch" -> (uri.rawQuery ?: "").split('&')
                    .firstOrNull { it.startsWith("v=") }?.removePrefix("v=")
                else -> null
            }
            else -> null
        }
        return id?.takeIf { it.matches(ID) }
    }

    /** A canonical watch URL for [videoId]. */
    fun watchUrl(videoId: String): String = "https://www.youtube.com/watch?v=$videoId"

    private val ID = Regex("[A-Za-z0-9_-]{11}")
}
