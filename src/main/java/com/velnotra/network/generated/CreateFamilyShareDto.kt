/*
 * Serializable request body pairing an admin email with a share scope.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class CreateFamilyShareDto(
    val adminEmail: String,
    val scope: FamilyShareScopeDto,
)
