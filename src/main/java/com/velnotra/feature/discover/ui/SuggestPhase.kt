package com.velnotra.feature.discover.ui

/**
 * What the panel is showing — one phase at a time. The panel renders; it does
 * not decide.
 */
enum class SuggestPhase {
    /** Nothing to show. */
    Idle,

    /** Live search rows under the query. */
    Suggestions,

    /** The query returned nothing. */
    Nothing,

    /** The lookup failed. */
    Failed,

    /** Search off. */
    Off,
}
