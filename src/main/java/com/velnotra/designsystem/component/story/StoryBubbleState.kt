package com.velnotra.designsystem.component.story

/** Visual state of a stories-rail bubble. */
enum class StoryBubbleState {
    /** An add bubble. */
    Add,

    /** Has unseen stories. */
    Unseen,

    /** All stories viewed. */
    Seen,
}
