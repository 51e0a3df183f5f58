/*
 * Lists the two audience choices a Story records in its audience field.
 */
package com.velnotra.model.family

enum class StoryAudience {
    FAMILY,

    FAMILY_AND_SHARED,
}
