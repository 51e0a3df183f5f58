/*
 * One decoded family share; startedAt stays raw text and startedBy an untyped JsonObject, with no
 * further parsing here.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class FamilyShareDto(
    val id: String,
    val direction: FamilyShareDirectionDto,
    val otherFamilyName: String,
    val scope: FamilyShareScopeDto,
    val status: FamilyShareStatusDto,
    val startedAt: String,
    val startedBy: JsonObject,
)
