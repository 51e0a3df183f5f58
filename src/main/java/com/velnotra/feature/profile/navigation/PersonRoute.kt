/*
 * Serializable route carrying a single string id as its only navigation argument.
 */
package com.velnotra.feature.profile.navigation

import kotlinx.serialization.Serializable

@Serializable
data class PersonRoute(val id: String)
