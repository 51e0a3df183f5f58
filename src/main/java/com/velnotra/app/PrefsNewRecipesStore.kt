package com.velnotra.app

import android.content.Context
import android.content.SharedPreferences
import com.velnotra.domain.recipe.NewRecipesStore

/**
 * SharedPreferences-backed [NewRecipesStore]: the watched recipe ids with their first-seen times,
 * plus the unread dot, kept in a separate preferences file per family.
 */
internal class PrefsNewRecipesStore(
    context: Context,
    familyId: String,
) : NewRecipesStore {

    /**
     * One preferences file per family id, so each family's marks and dot are kept apart.
     */
    private val prefs = context.getSharedPreferences(
        "new_recipes_$familyId",
        Context.MODE_PRIVATE,
    )

    override fun marks(): Map<String, Long> {
        // Current format: "id|firstSeenEpochMillis" per watched recipe.
        val current = prefs.getStringSet(MARKS, null).orEmpty()
        val marks = current.associate { entry ->
            val id = entry.substringBefore('|')
            // An entry with no '|' or no numeric time still counts, first seen "now": "abc" gives
            // id "abc" at the current time.
            val firstSeen = entry.substringAfter('|', "").toLongOrNull()
                ?: System.currentTimeMillis()
            id to firstSeen
        }
        // Ids stored in the previous format get a first-seen of "now".
        val legacy = prefs.getStringSet(OLD_IDS, null).orEmpty()
            .associateWith { System.currentTimeMillis() }
        // Map plus lets a legacy entry override a current one with the same id.
        return marks + legacy
    }

    override fun saveMarks(marks: Map<String, Long>) {
        // Removing OLD_IDS here means legacy ids are read only until the first save.
        prefs.edit()
            .putStringSet(MARKS, marks.map { "${it.key}|${it.value}" }.toSet())
            .remove(OLD_IDS)
            .apply()
    }

    /**
     * With no dot saved yet, it shows only while legacy ids remain.
     */
    override fun dot(): Boolean = prefs.getBoolean(DOT, prefs.contains(OLD_IDS))

    override fun saveDot(on: Boolean) {
        prefs.edit().putBoolean(DOT, on).apply()
    }

    private companion object {
        const val MARKS = "marks"
        const val DOT = "dot"
        const val OLD_IDS = "ids"
    }
}
