package com.velnotra.model.meal

/** Input fields for a grocery line; every field is optional. */
data class GroceryLineInput(
    val name: String? = null,
    val quantity: Double? = null,
    val unit: String? = null,
    val aisle: Aisle? = null,
    val note: String? = null,
    val isStaple: Boolean? = null,
)
