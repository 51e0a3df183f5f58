/*
 * Person reference pairing a nullable id with a required display name.
 */
package com.velnotra.model.plan

data class PersonRef(
    val id: String?,
    val displayName: String
)
