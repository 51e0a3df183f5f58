package com.velnotra.designsystem.component.profile

/** One family member card's data. */
data class FamilyCardPerson(
    val name: String,
    val joined: Boolean,
    val role: String,
    val admin: Boolean = false,
)
