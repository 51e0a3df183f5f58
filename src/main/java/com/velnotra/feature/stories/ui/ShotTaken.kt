package com.velnotra.feature.stories.ui

/**
 * What a shot produced: a photo or a video taken in-app, or an item picked
 * from the album.
 */
sealed interface ShotTaken {
    data class Photo(val uri: String) : ShotTaken
    /**
     * Only videos carry a duration, in milliseconds.
     */
    data class Video(val uri: String, val durationMs: Long) : ShotTaken
    data class FromAlbum(val uri: String) : ShotTaken
}
