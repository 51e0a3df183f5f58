/*
 * Carries one family's details, including the caller's role, as kotlinx-serializable fields with
 * no defaults.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Decoding fails when any property is absent, since none has a default.
 */
@Serializable
data class FamilyDto(
    val id: String,
    val name: String,
    val timezone: String,
    val today: String,
    val memberCount: Int,
    val myRole: FamilyRoleDto,
    val createdAt: String,
)
