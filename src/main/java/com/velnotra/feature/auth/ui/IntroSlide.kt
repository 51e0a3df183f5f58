/*
 * Holds three Int values for one intro slide: eyebrow, title and body.
 */
package com.velnotra.feature.auth.ui

internal data class IntroSlide(
    val eyebrow: Int,
    val title: Int,
    val body: Int,
)
