package com.velnotra.model.plan

import java.time.Instant

/** One user who reacted, with the emoji used and when. */
data class Reactor(val person: PersonRef, val emoji: String, val isAdmin: Boolean, val at: Instant?)
