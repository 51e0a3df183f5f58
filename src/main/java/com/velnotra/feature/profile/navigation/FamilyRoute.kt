/*
 * Serializable destination with one invite flag that defaults to false when omitted.
 */
package com.velnotra.feature.profile.navigation

import kotlinx.serialization.Serializable

@Serializable
data class FamilyRoute(val invite: Boolean = false)
