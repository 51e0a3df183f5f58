/*
 * Shared alpha fractions, each a compile-time constant between 0 and 1.
 */
package com.velnotra.designsystem.token

// Shared opacity levels.
object VelnoTraOpacity {
    const val Hover = 0.06f
    const val Pressed = 0.10f
    const val Disabled = 0.38f
    const val DoneText = 0.70f
    const val Scrim = 0.42f
    const val EatenPlate = 0.50f
}
