package com.velnotra.model.follow

/**
 * One contact-match result: `contact` is the input phone or email, `person` the
 * matched member.
 */
data class ContactMatch(
    val contact: String,
    val person: Person,
)
