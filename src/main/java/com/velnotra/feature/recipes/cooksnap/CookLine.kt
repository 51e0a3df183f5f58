/*
 * Holds one ingredient line as quantity, unit and name text.
 */
package com.velnotra.feature.recipes.cooksnap

import kotlinx.serialization.Serializable

/**
 * Empty-string defaults let decoding succeed when any field is absent.
 */
@Serializable
data class CookLine(
    val quantity: String = "",
    val unit: String = "",
    val name: String = "",
)
