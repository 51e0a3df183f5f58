package com.velnotra.feature.stories.ui

/** Who a story is shared with. */
enum class StoryAudience {
    /**
     * A `when` on this enum must cover both audiences.
     */
    FAMILY,
    FAMILY_AND_SHARED,
}
