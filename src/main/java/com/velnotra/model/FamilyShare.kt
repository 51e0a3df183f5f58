package com.velnotra.model

/** How each family-mate shares plan activity back (family accountability, read-only). */
data class FamilyShare(
    val familyName: String,
    val scope: String,
    val since: String,
    val sharesBack: Boolean = false,
)
