package com.velnotra.model.plan

/** `mine` is the value set by the current user, if any. */
data class Reactions(val total: Int, val counts: List<Pair<String, Int>>, val mine: String?) {
    companion object {
        /**
         * Shared empty value with a zero total, no counts, and no reaction from the current user.
         */
        val None = Reactions(0, emptyList(), null)
    }
}
