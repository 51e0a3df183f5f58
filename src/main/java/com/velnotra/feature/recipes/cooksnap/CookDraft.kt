/*
 * Holds a recipe draft as kotlinx-serializable data; every property has a default, so an empty
 * draft needs no arguments.
 */
package com.velnotra.feature.recipes.cooksnap

import kotlinx.serialization.Serializable

/**
 * CookLine needs a serializer too, since ingredients holds it.
 */
@Serializable
data class CookDraft(
    val name: String = "",
    val description: String = "",
    val categories: List<String> = emptyList(),
    val prep: String = "",
    val cook: String = "",
    val serves: String = "",
    val ingredients: List<CookLine> = emptyList(),
    val notes: String = "",
    val thumbnail: String? = null,
)
