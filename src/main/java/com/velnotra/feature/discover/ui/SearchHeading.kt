package com.velnotra.feature.discover.ui

import com.velnotra.feature.discover.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText

/**
 * The results title as *source parts*, not pre-concatenated text, so the
 * framing can be translated as a whole message. The caller that owns context
 * picks the [Kind]; [text] resolves per locale.
 */
data class SearchHeading(
    val value: String,
    val kind: Kind = Kind.Plain,
) {
    /**
     * Which framing the title wears; the compositions live in [text].
     */
    enum class Kind {
        /** A deliberately typed query: "Bread" *is* the question. */
        Plain,

        /** An ingredient tap: "Recipes with [x]". */
        RecipesWith,
    }

    /**
     * Built on each read from kind and value, not stored, so it cannot drift from them.
     */
    val text: UiText
        get() = when (kind) {
            // Shown verbatim, with no string resource and no translated framing.
            Kind.Plain -> rawText(value)
            // value goes in as a format argument, so each translation places it inside its own
            // sentence rather than appending it.
            Kind.RecipesWith -> uiText(R.string.results_heading_recipes_with, value)
        }

    /**
     * Whether the title says something the query alone doesn't. A
     * deliberately typed query *is* the question (`"bread" = Bread`, no
     * repeat); any other framing says more. Case-blind because the query is
     * raw input.
     */
    fun saysMoreThan(query: String): Boolean = kind != Kind.Plain || !value.equals(query, true)
}
