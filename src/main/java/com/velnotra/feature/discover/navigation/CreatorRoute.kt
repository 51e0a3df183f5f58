/*
 * Serializable route holding two required strings; data class equality compares both slug and
 * name.
 */
package com.velnotra.feature.discover.navigation

import kotlinx.serialization.Serializable

@Serializable
data class CreatorRoute(
    val slug: String,
    val name: String
)
