/*
 * Parses the hand, cuff and crease path strings once and scales them by the given factor, so
 * CoachHand can draw them in pixels without parsing them on every frame.
 */
package com.velnotra.designsystem.component.onboarding

import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.vector.PathParser

/** 손 그림의 path들을 주어진 배율로 키워 둔다. */
internal class HandPaths(scale: Float) {
    /**
     * One scaling matrix is shared by every path this class parses.
     */
    private val matrix = Matrix().apply { scale(scale, scale) }

    val hand = parse("M21.5 11a4.5 4.5 0 0 1 9 0V27.5C30.5 23.4 38.5 23.4 38.5 27.8C38.5 24.9 45.6 24.9 45.6 29.6C45.9 27.3 51.6 27.6 51.6 31.9V40.5C51.6 47.4 48.3 52.2 43.6 54.6H27.4C24.2 52.8 21.4 50.2 19.6 47.6C17 45.6 13.6 42.6 11.4 40.2C9.6 38.1 11.6 35.1 14.4 36.2C16.9 37.2 19.4 38.4 21.5 38.8Z")
    val cuff = parse("M27 53.6h17.6a2 2 0 0 1 2 2v4.6a2 2 0 0 1-2 2H27a2 2 0 0 1-2-2v-4.6a2 2 0 0 1 2-2z")
    val details: List<Path> = DETAILS.map { parse(it) }

    private fun parse(d: String): Path = PathParser().parsePathString(d).toPath().apply { transform(matrix) }
}
