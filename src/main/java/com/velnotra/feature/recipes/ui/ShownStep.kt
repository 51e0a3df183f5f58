/*
 * Holds one step's text and a photo string that may be null.
 */
package com.velnotra.feature.recipes.ui

data class ShownStep(val photo: String?, val text: String)
