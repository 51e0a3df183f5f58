package com.velnotra.designsystem.component.meal

import android.graphics.Paint
import androidx.annotation.StringRes
import com.velnotra.designsystem.R
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Emoji grouped by category, read once from the bundled `/emoji/emoji.tsv`
 * resource (one `group<TAB>emoji<TAB>label` row per line) and cached.
 */
object EmojiCatalog {

    /**
     * Volatile so the unlocked read in load sees a list set by another thread.
     */
    @Volatile
    private var cached: List<EmojiGroup>? = null

    /** Group name → (title resource, tab icon). */
    private val TABS: Map<String, Pair<Int, String>> = mapOf(
        "Smileys & Emotion" to (R.string.emoji_tab_smileys to "😀"),
        "People & Body" to (R.string.emoji_tab_people to "👋"),
        "Animals & Nature" to (R.string.emoji_tab_animals to "🐶"),
        "Food & Drink" to (R.string.emoji_tab_food to "🍎"),
        "Travel & Places" to (R.string.emoji_tab_travel to "✈️"),
        "Activities" to (R.string.emoji_tab_activities to "⚽"),
        "Objects" to (R.string.emoji_tab_objects to "💡"),
        "Symbols" to (R.string.emoji_tab_symbols to "🔣"),
        "Flags" to (R.string.emoji_tab_flags to "🏳️"),
    )

    /** Title resource for a known group, or null for any other group. */
    @StringRes
    internal fun titleOf(group: String): Int? = TABS[group]?.first

    /**
     * Whole dataset, read on the first call and cached afterwards. Groups
     * keep the order in which they first appear in the file; groups left
     * without any renderable glyph are dropped.
     */
    fun load(): List<EmojiGroup> {
        cached?.let { return it }
        return synchronized(this) {
            // Checking again under the lock means concurrent first calls read the file once.
            cached ?: read().also { cached = it }
        }
    }

    private fun read(): List<EmojiGroup> {
        // A missing resource gives an empty list, which is cached, so later calls never retry.
        val stream = EmojiCatalog::class.java.getResourceAsStream("/emoji/emoji.tsv")
            ?: return emptyList()
        val paint = Paint()
        val rows = BufferedReader(InputStreamReader(stream, Charsets.UTF_8)).useLines { lines ->
            lines.mapNotNull { line ->
                val f = line.split('\t')
                // Rows without exactly three fields are skipped, e.g. a blank line.
                if (f.size == 3) f else null
            }.toList()
        }
        // LinkedHashMap keeps groups in the order they first appear.
        val byGroup = LinkedHashMap<String, MutableList<EmojiEntry>>()
        rows.forEach { f ->
            byGroup.getOrPut(f[0]) { mutableListOf() }.add(EmojiEntry(f[1], f[2]))
        }
        // Every group has at least one row, so first() cannot fail. The icon is taken before
        // filtering, so it may not render.
        return byGroup.map { (group, list) ->
            EmojiGroup(
                group,
                TABS[group]?.second ?: list.first().emoji,
                // Keep only glyphs this device can render.
                list.filter { paint.hasGlyph(it.emoji) },
                titleOf(group),
            )
        }.filter { it.emoji.isNotEmpty() }
    }
}
