package com.velnotra.domain.recipe

/**
 * NewRecipes reads both values once, when it is built. Each save passes the whole current state,
 * and that state replaces what was stored.
 */
interface NewRecipesStore {
    /** Stored mark per meal, as epoch millis of when it was added. */
    fun marks(): Map<String, Long>
    fun saveMarks(marks: Map<String, Long>)

    fun dot(): Boolean
    fun saveDot(on: Boolean)

    /** Default store, kept in memory only. */
    class InMemory : NewRecipesStore {
        private var storedMarks: Map<String, Long> = emptyMap()
        private var dotOn: Boolean = false
        override fun marks(): Map<String, Long> = storedMarks
        // The map is kept as given, replacing the previous one.
        override fun saveMarks(marks: Map<String, Long>) { storedMarks = marks }
        override fun dot(): Boolean = dotOn
        override fun saveDot(on: Boolean) { dotOn = on }
    }
}
