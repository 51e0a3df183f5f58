/*
 * Plain holder for one ember's position, drift, delay and colour values.
 */
package com.velnotra.designsystem.component.flame

import androidx.compose.ui.graphics.Color

internal class Ember(val x: Float, val y: Float, val drift: Float, val r: Float, val delay: Float, val color: Color)
