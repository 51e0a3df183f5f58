package com.velnotra.model

/**
 * Maps a dish name to a bundled plate illustration (res/drawable/dish_*).
 *
 * Dish names are normalised (lowercased, cleaned up and split into tokens) and then matched
 * against the available plates, with the tokens joined by `-`. Matching is fuzzy: trailing
 * tokens are progressively dropped so variants fall back to a broader plate, e.g.
 *   "idli-sambar-breakfast"  -> drop "breakfast" -> "idli-sambar" -> "idli"
 *
 * Returns null when nothing matches.
 */
object DishPhotos {
    // Available plates, keyed by slug.
    private val PLATES: Map<String, Int> = mapOf(
        "bhel-puri" to R.drawable.dish_bhel_puri,
        "chapati" to R.drawable.dish_chapati,
        "chicken-biryani" to R.drawable.dish_chicken_biryani,
        "fruits" to R.drawable.dish_fruits,
        "idli" to R.drawable.dish_idli,
        "khara-pongal" to R.drawable.dish_khara_pongal,
        "lemon-rice" to R.drawable.dish_lemon_rice,
        "lemon-rice2" to R.drawable.dish_lemon_rice2,
        "masala-dosa" to R.drawable.dish_masala_dosa,
        "paneer-butter-masala" to R.drawable.dish_paneer_butter_masala,
        "panner-tikka" to R.drawable.dish_panner_tikka,
        "pasta-alfredo" to R.drawable.dish_pasta_alfredo,
        "poha" to R.drawable.dish_poha,
        "pongal" to R.drawable.dish_pongal,
        "ragi-dosa" to R.drawable.dish_ragi_dosa,
        "rajma-chaval" to R.drawable.dish_rajma_chaval,
        "rava-idli" to R.drawable.dish_rava_idli,
        "rice-sambar" to R.drawable.dish_rice_sambar,
        "samosas" to R.drawable.dish_samosas,
        "uttapam" to R.drawable.dish_uttapam,
        "veg-biryani" to R.drawable.dish_veg_biryani,
    )

    // Spelling/word variants → candidate plate keys to try (first match wins).
    private val ALIASES: Map<String, List<String>> = mapOf(
        "" to listOf(""),
        "panner-butter-masala" to listOf("paneer-butter-masala"),
        "samosa" to listOf("samosas"),
        "fruit" to listOf("fruits"),
        "rajma-chawal" to listOf("rajma-chaval"),
        "vegetable-biryani" to listOf("veg-biryani"),
        "veg-biryani" to listOf("vegetable-biryani"),
    )

    /** Lowercases and cleans up a dish name before it is split into tokens. */
    private fun normalize(name: String): String =
        name.lowercase()
            .replace(Regex("[^a-z0-9\\s-]"), "")
            .trim()

    /**
     * Returns the bundled plate drawable for [name], or null when no plate matches.
     */
    fun forName(name: String): Int? {
        val tokens = normalize(name).split(Regex("[\\s-]+")).filter { it.isNotEmpty() }
        // Try the full name first, then progressively drop trailing tokens.
        for (size in tokens.size downTo 1) {
            val candidate = tokens.take(size).joinToString("-")
            // Candidate itself, then any preferred alternates for it.
            for (key in listOf(candidate) + (ALIASES[candidate] ?: emptyList())) {
                if (PLATES.containsKey(key)) return PLATES.getValue(key)
            }
        }
        return null
    }
}
