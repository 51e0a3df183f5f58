/*
 * Serializable navigation destination needing a family name; the share id and sharer default to
 * null.
 */
package com.velnotra.feature.profile.navigation

import kotlinx.serialization.Serializable

@Serializable
data class ReceivedRoute(
    val familyName: String,
    val shareId: String? = null,
    val sharedBy: String? = null,
)
