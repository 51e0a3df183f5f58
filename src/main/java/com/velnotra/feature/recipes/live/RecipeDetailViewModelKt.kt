@file:JvmName("RecipeDetailViewModelKt")

package com.velnotra.feature.recipes.live

import java.time.Duration

private const val STEP_PHOTOS_EVERY_MS = 8_000L
private const val STEP_PHOTOS_TRIES = 22
internal val STEP_PHOTOS_WINDOW = Duration.ofMinutes(3)

/**
 * Splits [line] around the first case-insensitive match of the part of [name] before the first comma:
 * text before (up to 40 chars), the match, text after (up to 40 chars), with ellipses where cut.
 */
fun excerpt(line: String?, name: String): Triple<String, String, String> {
    if (line.isNullOrBlank()) return Triple("", "", "")
    val t = line.replace(Regex("\\s+"), " ").trim()
    val idx = t.indexOf(name.substringBefore(",").trim(), ignoreCase = true)
    // An empty key would match at index 0, so it is rejected here; unmatched or keyless lines
    // return the first 120 characters.
    if (name.substringBefore(",").trim().isEmpty() || idx < 0) {
        return Triple(t.take(120), "", "")
    }
    val len = name.substringBefore(",").trim().length
    // E.g. a match at 50 of length 5 keeps characters 10 to 95.
    val s = (idx - 40).coerceAtLeast(0)
    val e = (idx + len + 40).coerceAtMost(t.length)
    val cue = (if (s > 0) "…" else "") + t.substring(s, idx)
    val post = t.substring(idx + len, e) + (if (e < t.length) "…" else "")
    return Triple(cue, t.substring(idx, idx + len), post)
}
