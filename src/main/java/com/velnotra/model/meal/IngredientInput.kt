/*
 * Holds one ingredient's required name with nullable quantity and unit; part defaults to null when
 * omitted.
 */
package com.velnotra.model.meal

data class IngredientInput(
    val name: String,
    val quantity: Double?,
    val unit: String?,
    val part: String? = null
)
