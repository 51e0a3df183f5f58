/*
 * Describes one family member by first and last name, role and an isYou flag.
 */
package com.velnotra.model

/** A person in the family. */
data class Person(
    val firstName: String,
    val lastName: String = "Doe",
    val role: FamilyRole = FamilyRole.Member,
    val isYou: Boolean = false,
) {
    /**
     * Joins with one space, so a default lastName gives "Ann Doe".
     */
    val fullName: String get() = "$firstName $lastName"
}
