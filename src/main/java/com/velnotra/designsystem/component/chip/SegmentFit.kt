/*
 * Holds a float scale and an int line count, compared by value.
 */
package com.velnotra.designsystem.component.chip

data class SegmentFit(val scale: Float, val lines: Int)
