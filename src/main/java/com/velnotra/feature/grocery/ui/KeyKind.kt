package com.velnotra.feature.grocery.ui

import com.velnotra.designsystem.icon.VelnoTraIconSpec

/**
 * A recognisable ingredient kind: an [icon] with the [words] that
 * identify it.
 */
internal class KeyKind(val icon: VelnoTraIconSpec, val words: List<String>) {

    /**
     * True when the lowercased item [name] contains any of [words] as a whole
     * word, optionally followed by "s" or "es".
     */
    fun matches(name: String): Boolean {
        // Same result as any() on an empty list; this only skips the lowercasing.
        if (words.isEmpty()) return false
        val lower = name.lowercase()
        // Escaped, so "egg" matches "Eggs" but not "eggplant".
        return words.any { word ->
            Regex("\\b${Regex.escape(word)}(e?s)?\\b").containsMatchIn(lower)
        }
    }
}
