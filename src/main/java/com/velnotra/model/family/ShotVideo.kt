package com.velnotra.model.family

/** A video inside a shot. */
data class ShotVideo(
    val path: String,
    val durationMs: Long,
)
