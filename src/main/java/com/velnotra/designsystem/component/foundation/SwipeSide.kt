/*
 * Closed set of exactly two sides, Start and End.
 */
package com.velnotra.designsystem.component.foundation

enum class SwipeSide {
    Start,
    End,
}
