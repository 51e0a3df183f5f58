package com.velnotra.feature.recipes.live

/**
 * One ingredient line written down by the assistant. [unsure] marks a line it could not be sure
 * of; [said] is the spoken text the line came from, if any.
 */
data class WriteIngredient(val amount: String, val unit: String, val name: String, val unsure: Boolean = false, val said: String? = null) {
    /** "200 g", "2 tbsp", or "" for something like "salt to taste". */
    val line: String
        get() = listOf(amount, unit).filter { it.isNotBlank() }.joinToString(" ")
}
