/*
 * Pairs a Boolean uncertain flag with a nullable readAs string; instances compare by value.
 */
package com.velnotra.model.meal

data class IngredientNote(
    val uncertain: Boolean,
    val readAs: String?
)
