package com.velnotra.domain.recipe

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The "New" mark on a recipe in the library: which meals the person has not
 * seen since they landed, and whether the tab button should carry a dot.
 *
 * The mark is a **window**, not a scar: past [BADGE_DAYS] a mark stops saying
 * anything and is swept quietly whenever the marks are loaded or changed.
 */
class NewRecipes(
    private val store: NewRecipesStore = NewRecipesStore.InMemory(),
    private val now: () -> Long = System::currentTimeMillis,
) {
    /**
     * Aged marks are dropped on load, but the store keeps them until the next update writes.
     */
    private var marks: Map<String, Long> = fresh(store.marks())

    private val _ids = MutableStateFlow(marks.keys)
    /**
     * A saved dot only comes back if some mark survived the sweep.
     */
    private val _dot = MutableStateFlow(store.dot() && marks.isNotEmpty())

    /** The ids the library badges as "New" — those within [BADGE_DAYS]. */
    val ids: StateFlow<Set<String>> = _ids.asStateFlow()
    val dot: StateFlow<Boolean> = _dot.asStateFlow()

    /** This recipe was put in the library. With [raiseDot] false the dot stays as it is. */
    fun add(mealId: String, raiseDot: Boolean = true) {
        // Adding an id again resets its time and restarts its window.
        update { it + (mealId to now()) }
        if (raiseDot) setDot(true)
    }

    /** The cook opened this recipe. The mark, and the badge, go with it. */
    fun seen(mealId: String) {
        // With no mark to remove, nothing is written or swept.
        if (mealId in marks) update { it - mealId }
    }

    /** The cook opened the library. The dot goes out; the marks stay. */
    fun libraryViewed() = setDot(false)

    /** Forget the mark of any recipe no longer [present]. */
    fun keepOnly(present: Set<String>) {
        // If nothing would be dropped, this returns early, so no write or sweep happens.
        if (marks.keys.all(present::contains)) return
        update { it.filterKeys(present::contains) }
    }

    /** Drop what has aged out of the window. */
    private fun fresh(raw: Map<String, Long>): Map<String, Long> {
        // With 3 days, the cutoff is now minus 259,200,000 ms. A mark exactly at the cutoff stays.
        val cutoff = now() - BADGE_DAYS * DAY_MS
        return raw.filterValues { it >= cutoff }
    }

    /**
     * This serialises the read-modify-write of marks, so two concurrent changes cannot overwrite
     * each other.
     */
    @Synchronized
    private fun update(change: (Map<String, Long>) -> Map<String, Long>) {
        val next = fresh(change(marks))
        marks = next
        _ids.value = next.keys
        store.saveMarks(next)
        // With no marks left there is nothing to point at, so the dot goes out.
        if (next.isEmpty()) setDot(false)
    }

    private fun setDot(on: Boolean) {
        // If the value is unchanged, the store is not written.
        if (_dot.value == on) return
        _dot.value = on
        store.saveDot(on)
    }

    private companion object {
        /** How long a recipe stays "New" after it lands in the library, in days. */
        const val BADGE_DAYS = 3L
        const val DAY_MS = 86_400_000L
    }
}
