package com.velnotra.feature.stories.ui.tips

/**
 * Drags the on-screen element named [target] between [from] and [to].
 *
 * @param fx grab point inside the element (0..1). Defaults to centre.
 * @param fy grab point inside the element (0..1). Defaults to centre.
 */
data class Glide(
    val from: Float,
    val to: Float,
    val target: String,
    val fx: Float = 0.5f,
    val fy: Float = 0.5f,
)
