/*
 * Holds one family activity record: its kind, an optional actor, string details and time.
 */
package com.velnotra.model.family

import com.velnotra.model.plan.PersonRef
import java.time.Instant

data class ActivityEvent(
    val id: String,
    val type: String,
    val actor: PersonRef?,
    val details: Map<String, String>,
    val at: Instant,
)
