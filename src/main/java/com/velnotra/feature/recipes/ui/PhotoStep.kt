package com.velnotra.feature.recipes.ui

/**
 * Pairs a photo string with a text string as plain values; nothing here checks either one.
 */
data class PhotoStep(val photo: String, val text: String)
