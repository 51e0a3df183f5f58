/*
 * Declares the top-level constant CAPTION_MAX, fixed at 120, for this package.
 */
package com.velnotra.feature.recipes.ui

const val CAPTION_MAX = 120
