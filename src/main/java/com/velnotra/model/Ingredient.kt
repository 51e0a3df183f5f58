package com.velnotra.model

/**
 * Quantity is kept as plain text; a null part means no section header.
 */
data class Ingredient(
    val quantity: String,   // e.g. "2"
    val name: String,       // e.g. "potatoes"
    val part: String? = null // section header, e.g. "For the sauce"
)
