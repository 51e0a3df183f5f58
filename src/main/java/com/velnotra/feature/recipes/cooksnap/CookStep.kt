/*
 * Models one cooking step as a photo paired with optional text.
 */
package com.velnotra.feature.recipes.cooksnap

import kotlinx.serialization.Serializable

/**
 * Because text has a default, decoding accepts input that omits it.
 */
@Serializable
data class CookStep(
    val photo: String,
    val text: String = "",
)
