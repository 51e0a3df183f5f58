package com.velnotra.data.sync

import com.velnotra.data.DataTopic

/**
 * Event types on the family event stream and the data topics each one touches.
 * Unknown wire types parse to [UNKNOWN] and still invalidate broadly.
 */
enum class FamilyEventType(val topics: Set<DataTopic>) {
    PLAN_CHANGED(setOf(DataTopic.PLAN, DataTopic.GROCERY)),
    RECIPE_CHANGED(setOf(DataTopic.RECIPES, DataTopic.PLAN)),
    GROCERY_CHANGED(setOf(DataTopic.GROCERY)),
    STORY_CHANGED(setOf(DataTopic.STORIES)),
    SUGGESTION_CHANGED(setOf(DataTopic.SUGGESTIONS, DataTopic.PLAN)),
    /**
     * Like UNKNOWN, this covers every DataTopic entry.
     */
    FAMILY_CHANGED(DataTopic.entries.toSet()),
    // Unknown types: invalidate everything.
    UNKNOWN(DataTopic.entries.toSet());

    companion object {
        /**
         * The match is exact and case-sensitive on the constant name, so "plan_changed" parses to
         * UNKNOWN.
         */
        fun of(wire: String): FamilyEventType =
            entries.firstOrNull { it.name == wire && it != UNKNOWN } ?: UNKNOWN
    }
}
