package com.velnotra.model.plan

/** The quick-react emoji chips, in display order. */
object MealReactions {
    /**
     * Some entries, like "❤️", span several chars, so compare whole strings.
     */
    val quick: List<String> = listOf("😋", "❤️", "👍", "🔥", "🙌")
}
