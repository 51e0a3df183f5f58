package com.velnotra.domain.profile

/**
 * A phone number as the profile can show it: an Indian national part, another
 * country's number, or nothing readable.
 */
sealed interface ContactNumber {
    /** The Indian national part behind the `+91` prefix. */
    data class Indian(val national: String) : ContactNumber

    /** A phone that is not in the Indian shape. */
    data object OtherCountry : ContactNumber

    /** No readable phone. */
    data object Unreadable : ContactNumber
}
