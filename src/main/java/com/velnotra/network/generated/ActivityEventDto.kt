/*
 * Holds one activity feed entry as decoded by kotlinx.serialization; metadata stays a raw
 * JsonObject, and actor and entityId may be null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class ActivityEventDto(
    val id: String,
    val eventType: com.velnotra.network.generated.ActivityEventEventTypeDto,
    val actor: com.velnotra.network.generated.UserRefDto?,
    val entityType: com.velnotra.network.generated.ActivityEventEntityTypeDto,
    val entityId: String?,
    val metadata: JsonObject,
    val createdAt: String,
)
