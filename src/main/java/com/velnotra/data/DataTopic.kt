package com.velnotra.data

/** The parts of the data whose changes elsewhere are reported per topic. */
enum class DataTopic {
    /**
     * Each entry gets its own zero-started counter in DataChanges.
     */
    PLAN,
    RECIPES,
    GROCERY,
    STORIES,
    SUGGESTIONS,
    FAMILY,
}
