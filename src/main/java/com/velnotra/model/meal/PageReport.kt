package com.velnotra.model.meal

/**
 * Per-page report: the page's language and whether it is handwritten.
 */
data class PageReport(
    val language: String,
    val handwritten: Boolean,
) {
    /** Needs the full line-by-line check: handwritten, or in a language other than English. */
    val needsLineByLineCheck: Boolean
        get() = handwritten || !language.trim().startsWith("english", ignoreCase = true)
}
