/*
 * Serializable payload holding a single family share scope value.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class UpdateFamilyShareDto(
    val scope: FamilyShareScopeDto,
)
