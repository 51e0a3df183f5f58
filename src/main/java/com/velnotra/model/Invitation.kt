package com.velnotra.model

/** A pending family invitation to send. */
data class Invitation(val email: String, val asAdmin: Boolean, val detail: String)
