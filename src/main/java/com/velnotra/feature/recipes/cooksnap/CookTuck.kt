package com.velnotra.feature.recipes.cooksnap

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ImageBitmap

/**
 * Shared state for the tuck animation.
 *
 * [snapshot] holds the captured image to animate and [from] records the
 * bounds it starts from. [CookTuckOverlay] consumes both, animates the
 * image shrinking towards its target near the bottom of the screen, then
 * clears the snapshot.
 *
 * Backed by Compose snapshot state, so updates trigger recomposition
 * wherever these properties are read inside a Composable.
 */
object CookTuck {
    /**
     * Assigning a new bitmap restarts the overlay animation from zero, because its progress is
     * keyed on this instance. Null removes the overlay.
     */
    var snapshot: ImageBitmap? by mutableStateOf(null)
    /**
     * A rect with zero or negative width, including the default, makes the overlay start from its
     * full box.
     */
    var from: Rect by mutableStateOf(Rect.Zero)

    /** When non-null, replaces the default target rect the overlay
     *  animates the image into. */
    var clipBounds: Rect? by mutableStateOf(null)
}
