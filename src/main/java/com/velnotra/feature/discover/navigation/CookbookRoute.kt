/*
 * Serializable route holding three required strings; none has a default, so each must be supplied.
 */
package com.velnotra.feature.discover.navigation

import kotlinx.serialization.Serializable

@Serializable
data class CookbookRoute(
    val slug: String,
    val name: String,
    val key: String
)
