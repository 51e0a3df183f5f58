/*
 * Holds a named item with an id and an optional unit.
 */
package com.velnotra.model.meal

data class Staple(
    val id: String,
    val name: String,
    val unit: String?,
)
