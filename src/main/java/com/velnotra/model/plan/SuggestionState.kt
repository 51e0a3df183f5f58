/*
 * Enumerates four suggestion states: pending, accepted, declined and expired.
 */
package com.velnotra.model.plan

enum class SuggestionState {
    Pending,
    Accepted,
    Declined,
    Expired,
}
