package com.velnotra.model

/**
 * Declaration order fixes ordinal and compareTo: Pending sorts first, Declined last.
 */
enum class SuggestionStatus {
    Pending,    // Suggestion is awaiting a decision
    Accepted,   // Suggestion was accepted
    Declined    // Suggestion was declined
}
