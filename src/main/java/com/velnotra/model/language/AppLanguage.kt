package com.velnotra.model.language

import java.util.Locale

/**
 * Languages the app explicitly offers.
 */
enum class AppLanguage(val tag: String) {
    English("en"),
    Kannada("kn-IN"),
    ;

    val locale: Locale get() = Locale.forLanguageTag(tag)

    companion object {
        fun fromTag(tag: String?): AppLanguage? {
            // Null or blank means no explicit choice.
            if (tag.isNullOrBlank()) return null
            // Match on the base language so "kn-IN", "kn-Knda" and "kn" all map
            // to Kannada.
            val base = Locale.forLanguageTag(tag).language
            // Null when no offered language shares the base, such as "fr-FR".
            return entries.firstOrNull { it.locale.language == base }
        }
    }
}
