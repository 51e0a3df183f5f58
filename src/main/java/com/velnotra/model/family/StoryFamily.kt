/*
 * Groups a family's stories under its key and name, with an isOwn flag.
 */
package com.velnotra.model.family

data class StoryFamily(
    val key: String,
    val name: String,
    val isOwn: Boolean,
    val stories: List<Story>,
)
