package com.velnotra.model

/**
 * Feature switches derived from the app configuration.
 */
data class Features(
    /** Whether family suggestions are enabled. */
    val familySuggestions: Boolean = false,
) {
    companion object {
        /** The production REST root; any other base URL implies a non-production build. */
        const val PRODUCTION_API = "https://api.recipes.example/"

        /** Family suggestions are on in demo mode or against any non-production API base. */
        fun of(demo: Boolean, apiBaseUrl: String): Features = Features(
            familySuggestions = demo || apiBaseUrl.trimEnd(*charArrayOf()) != PRODUCTION_API.trimEnd(*charArrayOf()),
        )
    }
}
