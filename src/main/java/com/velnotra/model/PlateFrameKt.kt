@file:JvmName("PlateFrameKt")

package com.velnotra.model

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

/** The square that an aspect-fill crop of [zoom] keeps, centred. */
internal fun centreCrop(bitmap: Bitmap, zoom: Float): Rect {
    // The side is the shorter edge divided by zoom, never below 1. For example, 800 / 1.6 gives
    // 500.
    val side = (min(bitmap.width, bitmap.height) / zoom).roundToInt().coerceAtLeast(1)
    // For a 1000 by 800 bitmap with side 500, left is 250 and top is 150.
    val left = (bitmap.width - side) / 2
    val top = (bitmap.height - side) / 2
    return Rect(left, top, left + side, top + side)
}

/**
 * True when the bitmap has alpha and all four of its corners are nearly
 * transparent.
 */
fun Bitmap.isCutOut(): Boolean {
    // Bitmaps without alpha are never treated as cut-outs.
    if (!hasAlpha()) return false
    val right = width - 1
    val bottom = height - 1
    // A corner counts as transparent when its alpha is below 32 of 255.
    return listOf(getPixel(0, 0), getPixel(right, 0), getPixel(0, bottom), getPixel(right, bottom))
        .all { Color.alpha(it) < 32 }
}
