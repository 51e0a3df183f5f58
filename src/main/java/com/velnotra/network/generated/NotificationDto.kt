/*
 * Holds one notification as decoded by kotlinx.serialization, with timestamps kept as unparsed
 * strings.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * The data field stays an untyped JsonObject, so decoding doesn't check its keys; the code that
 * reads it must.
 */
@Serializable
data class NotificationDto(
    val id: String,
    val type: NotificationTypeDto,
    val title: String,
    val body: String,
    val familyId: String?,
    val entityType: String?,
    val entityId: String?,
    val data: JsonObject,
    val readAt: String?,
    val createdAt: String,
)
