/*
 * Holds a recipe image's id and URL, plus an optional caption and step value.
 */
package com.velnotra.model.meal

data class RecipePhoto(
    val id: String,
    val url: String,
    val caption: String? = null,
    val step: Int? = null,
)
